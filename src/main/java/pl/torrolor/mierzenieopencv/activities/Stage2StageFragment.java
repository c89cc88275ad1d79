/*
 * Second measurement stage: it shows the live camera preview, where touches set the crop edges,
 * along with a banner and an optional instruction dialog. The preview is built by a runnable
 * posted on the handler one second after the view is created, and a spinner shows while it waits.
 * onPause cancels a pending build and zeroes the preview's px_cm, and onResume posts the build
 * again only while no preview exists. When the host activity calls onSwitchFragment, the current
 * scale and sizes go into preferences and a picture is taken.
 */
package pl.torrolor.mierzenieopencv.activities;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import pl.torrolor.mierzenieopencv.CameraPreview;
import pl.torrolor.mierzenieopencv.R;
import pl.torrolor.mierzenieopencv.Util;
import pl.torrolor.mierzenieopencv.interfaces.OnSwitchFragmentFromStageTwo;

public class Stage2StageFragment extends Fragment implements OnSwitchFragmentFromStageTwo {
    public CameraPreview cameraPreview;
    public SharedPreferences.Editor spEditor;
    public CheckBox cbSkip;
    public View rootView;
    public ProgressBar progressBar;
    public SharedPreferences sp;
    public AlertDialog alertDialog;
    /**
     * A no-argument Handler binds to the looper of the thread that creates the fragment, so
     * runInitPreview runs on that thread.
     */
    public final Handler handler = new Handler();
    public final Runnable runInitPreview = () -> {
        // The context is null if the fragment was detached before the post ran. Then nothing is
        // built, cameraPreview stays null, and the next onResume posts the build again.
        if (getContext() != null) {
            cameraPreview = new CameraPreview(this);
            cameraPreview.setOnTouchListener(new CameraTouchListener(this));
            ((FrameLayout) rootView.findViewById(R.id.camera_preview)).addView(cameraPreview);
            new Handler().postDelayed(() -> progressBar.setVisibility(View.INVISIBLE), 2000);
            ((LinearLayout) rootView.findViewById(R.id.stage_two)).removeView(progressBar);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.stage_two, container, false);
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        spEditor = sp.edit();

        return rootView;
    }

    @Override
    public void onPause() {

        super.onPause();
        // px_cm reads as 0.0 after every pause until something sets it again.
        if (cameraPreview != null)
            cameraPreview.px_cm = 0.0;
        // This drops a pending preview build, so no camera view is added after the fragment has
        // paused; onResume posts it again.
        handler.removeCallbacks(runInitPreview);
        // the dialog is only created when it has not been hidden by the user
        if (alertDialog != null)
            alertDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Until the preview is built, each resume waits the full second again.
        if (cameraPreview == null) {
            handler.removeCallbacks(runInitPreview);
            handler.postDelayed(runInitPreview, 1000);
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {


        ((MeasurementStages) requireActivity()).onSwitchFragmentFromStageTwo = this;


        //    @@@AD
        TypedArray actionBarSize = view.getContext().getTheme()
                .obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        // The size is -1 when the theme lacks actionBarSize, and that value is then used as the
        // bottom margin.
        int actionBarHeight = actionBarSize.getDimensionPixelSize(0, -1);
        actionBarSize.recycle();
        RelativeLayout rLayout2 = view.findViewById(R.id.rl2);
        AdView mAdView = new AdView(view.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The bottom margin lifts the banner by the action bar height inside rl2.
        params.setMargins(0, 0, 0, actionBarHeight);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mAdView.setLayoutParams(params);
        mAdView.setAdUnitId("YOUR_STAGE_TWO_AD_UNIT_ID");
        mAdView.setAdSize(AdSize.BANNER);
        rLayout2.addView(mAdView);
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder
                .build();
        mAdView.loadAd(adRequest);

        // The dialog stays hidden only after an earlier Ok was pressed with the checkbox ticked.
        // Ok with the box unticked stores false, and closing the dialog any other way stores
        // nothing.
        if (!sp.getBoolean("HIDE_STAGE_2_INFO_DIALOG", false)) {
            View alertCustomDialog = View.inflate(getActivity(), R.layout.stage_two_information, null);
            cbSkip = alertCustomDialog.findViewById(R.id.checkboxSkip);
            alertDialog = Util.createAlertDialogInfo(getContext(), R.string.instruction, -1);
            alertDialog.setView(alertCustomDialog);
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Ok", (dialog, which) ->
            {
                // apply writes to disk in the background, but the value is visible to this
                // SharedPreferences at once.
                spEditor
                        .putBoolean("HIDE_STAGE_2_INFO_DIALOG", cbSkip.isChecked())
                        .apply();
            });

            alertDialog.show();
        }

        progressBar = new ProgressBar(getContext());
        progressBar.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        //        @@@wstawienie progressbar
        FrameLayout frameLayout = rootView.findViewById(R.id.camera_view);
        frameLayout.addView(progressBar);
        progressBar.setVisibility(View.VISIBLE);
        // onResume runs after this, removes this post and posts the build again, so the delay
        // starts counting from the resume.
        handler.postDelayed(runInitPreview, 1000);
    }

    /**
     * Stores the scale that stage 3 reads, then takes the picture; CameraPreview's callback saves
     * it and opens stage 3.
     */
    @Override
    public void onSwitchFragment() {
        // cameraPreview must already be built, which happens once the delayed runnable has run.
        // px_cm is narrowed from double to float for storage.
        spEditor.putFloat("PX_CM", (float) cameraPreview.px_cm)
                .putFloat("SIZE_PX_X", cameraPreview.rozmiar_x)
                .putFloat("SIZE_PX_Y", cameraPreview.rozmiar_y)
                .apply();
        // Only the JPEG callback is passed; the shutter and raw callbacks are null.
        cameraPreview.camera.takePicture(null, null, cameraPreview.jpegCallback);
    }
}

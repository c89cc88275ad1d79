package pl.torrolor.mierzenieopencv.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import pl.torrolor.mierzenieopencv.R;
import pl.torrolor.mierzenieopencv.Util;
import pl.torrolor.mierzenieopencv.interfaces.OnSwitchFragmentFromStageTwo;

/**
 * Hosts the three measurement stages behind a bottom navigation, opening on stage 1. Stage 3 is
 * one fragment kept for the whole screen, so the picture taken in stage 2 can be handed to it.
 */
public class MeasurementStages extends BaseActivity {
    public BottomNavigationView bottomNavView;
    /**
     * The stage chosen last; CameraPreview chooses it again once the picture is saved.
     */
    public MenuItem selectedBottomNavItem;
    public OnSwitchFragmentFromStageTwo onSwitchFragmentFromStageTwo;
    public final Stage3StageFragment stageThreeFragment = new Stage3StageFragment();
    public boolean isImageTaken;

    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setThemeBasedOnPrefs(this);
        setContentView(R.layout.measurement_stages);

        bottomNavView = findViewById(R.id.bottom_nav_view);
        bottomNavView.setOnItemSelectedListener(this::onStageSelected);
        showStage(new Stage1StageFragment());
    }

    /**
     * Stage 3 chosen while stage 2 shows and no picture is taken yet hands over to stage 2, which
     * stores its scale and takes the picture; stage 2 stays until the picture callback chooses
     * stage 3 again.
     */
    public boolean onStageSelected(MenuItem item) {
        selectedBottomNavItem = item;
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.stage_container);
        if (item.getItemId() == R.id.nav_stage_one) {
            showStage(new Stage1StageFragment());
        } else if (item.getItemId() == R.id.nav_stage_two) {
            isImageTaken = false;
            showStage(new Stage2StageFragment());
        } else if (shown instanceof Stage2StageFragment && !isImageTaken) {
            onSwitchFragmentFromStageTwo.onSwitchFragment();
            return false;
        } else {
            showStage(stageThreeFragment);
        }
        return true;
    }

    private void showStage(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.stage_container, fragment).commit();
    }
}

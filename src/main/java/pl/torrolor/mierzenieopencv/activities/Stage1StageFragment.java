/*
 * Lists the reference objects stored in the WZORCE table and lets the user add new ones by name
 * and real size in cm, with a banner ad at the bottom. The rows are read once when the view is
 * created. After that, each new entry is written to the table and appended to the same list the
 * adapter shows, so the screen and the table stay in step without a reload. The DBManager opened
 * in onViewCreated is used by the add button and closed in onDestroyView.
 */
package pl.torrolor.mierzenieopencv.activities;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import pl.torrolor.mierzenieopencv.R;
import pl.torrolor.mierzenieopencv.adapters.BenchmarkAdapter;
import pl.torrolor.mierzenieopencv.database.DBManager;
import pl.torrolor.mierzenieopencv.model.Benchmark;

public class Stage1StageFragment extends Fragment {

    public EditText etBenchmarkCm;
    public EditText etBenchmarkName;
    public SharedPreferences sp;
    public DBManager dbManager;
    public List<Benchmark> benchmarks;
    public BenchmarkAdapter adapter;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.stage_one, container, false);
        // sp must be set here because onViewCreated reads it straight away.
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        //            ad
        RelativeLayout rl = view.findViewById(R.id.rl);
        // The banner is built in code and pinned to the bottom centre of rl.
        AdView mAdView = new AdView(view.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mAdView.setLayoutParams(params);
        mAdView.setAdUnitId("YOUR_STAGE_ONE_AD_UNIT_ID");
        mAdView.setAdSize(AdSize.BANNER);
        rl.addView(mAdView);
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder
                .build();
        mAdView.loadAd(adRequest);


        TextView tvBenchmark = view.findViewById(R.id.tv_benchmark_name);
        // Shows the benchmark name stored under "param_wzorzec_wzorzec", or an empty text when
        // none is stored.
        tvBenchmark.setText(sp.getString("param_wzorzec_wzorzec", ""));

        dbManager = new DBManager(getActivity());
        dbManager.open();
        benchmarks = getBenchmarks(dbManager);

        // The adapter gets this same list object and this fragment, so appending to benchmarks and
        // notifying the adapter is enough to show a new row.
        adapter = new BenchmarkAdapter(benchmarks, this);
        RecyclerView rvBenchmarks = view.findViewById(R.id.rv_benchmarks);
        rvBenchmarks.setLayoutManager(new LinearLayoutManager(getContext()));
        rvBenchmarks.setAdapter(adapter);

        view.findViewById(R.id.b_add_benchmark).setOnClickListener(v -> {
            etBenchmarkName = view.findViewById(R.id.editText);
            etBenchmarkCm = view.findViewById(R.id.editText2);
            // Both fields must be non-empty. Text made only of spaces counts as filled.
            if (!etBenchmarkName.getText().toString().equals("") && !etBenchmarkCm.getText().toString().equals("")) {
                // The row and the list entry both get the last entry's location + 1, read before
                // the list grows, so no two rows share a location after a deletion. The first
                // entry can't be deleted, so the list is never empty.
                int location = benchmarks.get(benchmarks.size() - 1).location + 1;
                // The size is saved as the typed text, while the list entry gets it parsed as an
                // int. getBenchmarks later reads it back with getInt.
                saveBenchmarkValue(dbManager, location, etBenchmarkName.getText().toString(), etBenchmarkCm.getText().toString());
                benchmarks.add(new Benchmark(location, Integer.parseInt(etBenchmarkCm.getText().toString()), etBenchmarkName.getText().toString()));
                adapter.notifyItemInserted(adapter.getItemCount() - 1);
                Toast.makeText(getActivity(), R.string.add, Toast.LENGTH_SHORT).show();
                // The fields are cleared only after a successful add, so rejected input stays for
                // editing.
                etBenchmarkName.setText("");
                etBenchmarkCm.setText("");
            } else {
                Toast.makeText(getActivity(), R.string.no_add, Toast.LENGTH_SHORT).show();
            }

        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the database used by this view. A new onViewCreated creates and opens a new
        // DBManager.
        dbManager.db.close();
    }

    private void saveBenchmarkValue(DBManager dbManager, int location, String name, String realCm) {
        ContentValues values = new ContentValues();
        values.put("location", location);
        values.put("name", name);
        values.put("real_cm", realCm);
        dbManager.db.insert("WZORCE", null, values);
    }

    /**
     * Maps every row, in the order the query returns them, to a Benchmark of location, real size
     * and name. An empty table gives an empty list, because moveToFirst returns false.
     */
    private List<Benchmark> getBenchmarks(DBManager dbManager) {
        List<Benchmark> benchmarks = new ArrayList<Benchmark>();
        Cursor cursor = dbManager.db.rawQuery("select * from WZORCE", null);
        if (cursor.moveToFirst()) {
            do {
                int location = cursor.getInt(cursor.getColumnIndexOrThrow("location"));
                int realCm = cursor.getInt(cursor.getColumnIndexOrThrow("real_cm"));
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                Log.e("click0", realCm + " " + name);
                benchmarks.add(new Benchmark(location, realCm, name));
            } while (cursor.moveToNext());
        }
        // The cursor is closed before returning, because the values have already been copied into
        // Benchmark objects.
        cursor.close();
        return benchmarks;
    }
}

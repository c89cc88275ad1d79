/*
 * Shows a list of Benchmark entries for a Stage1StageFragment and lets the user pick or delete
 * one. Tapping a row stores its name and size in the default shared preferences and writes the
 * name into the fragment's tv_benchmark_name view. Long-pressing a row opens a context menu whose
 * delete item removes the entry's WZORCE database row and its list entry, then clears both stored
 * preference values. The adapter and every holder share one list and one SharedPreferences.Editor,
 * so a removal made in a holder is what the adapter later counts and binds.
 */
package pl.torrolor.mierzenieopencv.adapters;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pl.torrolor.mierzenieopencv.R;
import pl.torrolor.mierzenieopencv.activities.Stage1StageFragment;
import pl.torrolor.mierzenieopencv.database.DBManager;
import pl.torrolor.mierzenieopencv.model.Benchmark;

public class BenchmarkAdapter extends RecyclerView.Adapter {
    /**
     * Passed by reference to every holder, which removes entries from it in place.
     */
    public final List<Benchmark> benchmarks;
    public final Stage1StageFragment fragment;
    public SharedPreferences.Editor spEditor;

    public BenchmarkAdapter(List<Benchmark> benchmarks, Stage1StageFragment fragment) {
        this.benchmarks = benchmarks;
        this.fragment = fragment;

        // A single editor is created per adapter and handed to every holder. Its pending edits are
        // applied when a benchmark is chosen or deleted.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(fragment.getContext());
        spEditor = preferences.edit();
    }

    @Override
    public int getItemCount() {
        // Logs the size at error level on every count request.
        Log.e("click00", benchmarks.size() + "");
        return benchmarks.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.benchmark_item, parent, false);
        // The holder gets the adapter's own list, editor and adapter, so a deletion changes the
        // same list this adapter reads and can notify it.
        return new BenchmarkAdapter.ViewHolder(v, fragment, spEditor, this, benchmarks);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final BenchmarkAdapter.ViewHolder benchmarkHolder = (ViewHolder) holder;
        // A new listener is set on every bind, replacing the previous one for this recycled view.
        benchmarkHolder.llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not when the row was bound, so a
                // row that moved after binding still picks its current entry.
                String name = benchmarks.get(benchmarkHolder.getAdapterPosition()).name;
                spEditor.putString("param_wzorzec_wzorzec", name);
                spEditor.putInt("BENCHMARK_SIZE", benchmarks.get(benchmarkHolder.getAdapterPosition()).size);
                // apply updates the in-memory preferences at once and writes them to disk in the
                // background.
                spEditor.apply();
                ((TextView) fragment.requireView().findViewById(R.id.tv_benchmark_name)).setText(name);
            }
        });

        // The number shown is the 1-based list position, not a stored id, so position 0 shows "1".
        benchmarkHolder.tvId.setText((String.valueOf(position + 1)));
        benchmarkHolder.tvSize.setText(String.valueOf(benchmarks.get(position).size));
        benchmarkHolder.tvName.setText(benchmarks.get(position).name);
    }

    /**
     * Static nested class, so it cannot reach the adapter's fields and gets them all through its
     * constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        public LinearLayout llRoot;
        public TextView tvId, tvSize, tvName;
        public final DBManager dbManager;
        public Stage1StageFragment fragment;
        public SharedPreferences.Editor spEditor;
        public RecyclerView.Adapter<BenchmarkAdapter.ViewHolder> adapter;
        public List<Benchmark> benchmarks;

        public ViewHolder(final View itemView, Stage1StageFragment fragment, SharedPreferences.Editor spEditor,
                   RecyclerView.Adapter<BenchmarkAdapter.ViewHolder> adapter, List<Benchmark> benchmarks) {
            super(itemView);
            llRoot = itemView.findViewById(R.id.ll_root_item_benchmark);
            tvId = itemView.findViewById(R.id.tv_benchmark_id);
            tvSize = itemView.findViewById(R.id.tv_benchmark_size);
            tvName = itemView.findViewById(R.id.tv_benchmark_name);
            this.fragment = fragment;
            this.spEditor = spEditor;
            // Every holder opens its own DBManager, whose db field the delete below uses.
            dbManager = new DBManager(this.fragment.getActivity());
            dbManager.open();
            this.adapter = adapter;
            this.benchmarks = benchmarks;

            itemView.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v,
                                        ContextMenu.ContextMenuInfo menuInfo) {
            // Group 0, item id 0, order 1; the handler matches on this item id 0.
            menu.add(0, 0, 1, R.string.delete)
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == 0) {
                        // The first row can never be deleted; the user only gets the no_del toast.
                        if (getAdapterPosition() == 0) {
                            Toast.makeText(fragment.getContext(), R.string.no_del, Toast.LENGTH_SHORT).show();
                        } else {
                            // The location is read and the database row deleted before the list
                            // entry is removed, while the position still points at this entry.
                            long locationDB = benchmarks.get(getAdapterPosition()).location;
                            // The location is joined straight into the where clause with no
                            // arguments; a location of 42 gives "location=42".
                            dbManager.db.delete("WZORCE", "location=" + locationDB, null);

                            benchmarks.remove(getAdapterPosition());
                            // No notify call happens before this line, so the two position reads
                            // above return the same index.
                            adapter.notifyDataSetChanged();

                            // The stored selection is cleared after any deletion, even when the
                            // deleted entry was not the selected one.
                            spEditor.putString("param_wzorzec_wzorzec", "");
                            spEditor.putInt("BENCHMARK_SIZE", 0);
                            spEditor.apply();
                            Toast.makeText(fragment.getContext(),
                                    fragment.getString(R.string.benchmark_deleted),
                                    Toast.LENGTH_SHORT).show();
                        }
                        // Returning true marks the click as handled; any other item id falls
                        // through to false.
                        return true;
                    }
                    return false;
                }
            });
        }
    }
}

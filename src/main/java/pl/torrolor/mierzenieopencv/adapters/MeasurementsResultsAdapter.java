/*
 * Lists MeasurementResult records and lets the user delete one from a long-press context menu. The
 * constructor opens a writable database through DatabaseHelper and keeps it for the adapter's
 * lifetime. The inner holder class uses that database, the item list and the adapter's notify
 * methods. Binding shows the 1-based position as "n.", the date and benchmark, plus width and
 * height to two decimals in the default locale, each followed by the same unit. A delete removes
 * the MEASUREMENTS_RESULTS row with the entry's id, then the list entry, then refreshes the list.
 */
package pl.torrolor.mierzenieopencv.adapters;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

import pl.torrolor.mierzenieopencv.R;
import pl.torrolor.mierzenieopencv.database.DatabaseHelper;
import pl.torrolor.mierzenieopencv.model.MeasurementResult;

public class MeasurementsResultsAdapter extends RecyclerView.Adapter {

    public final List<MeasurementResult> items;
    public final Activity activity;
    /**
     * One writable connection shared by every holder's delete action.
     */
    public final SQLiteDatabase db;

    public MeasurementsResultsAdapter(final List<MeasurementResult> items, final Activity activity) {
        this.items = items;
        this.activity = activity;

        DatabaseHelper dbh = new DatabaseHelper(activity);
        db = dbh.getWritableDatabase();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.measurements_results_item, parent, false);
        // The holder's constructor sets its own context-menu listener on this same view
        // afterwards, and that later listener replaces the activity's.
        activity.registerForContextMenu(viewItem);
        return new SubitemViewHolder(viewItem, activity);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        SubitemViewHolder subitemHolder = (SubitemViewHolder) holder;
        final MeasurementResult object = items.get(position);

        // Position 0 shows "1."; this is the list position, not the record's id.
        subitemHolder.tvId.setText(String.format(Locale.getDefault(), "%d.", position + 1));
        subitemHolder.tvDate.setText(object.date);
        subitemHolder.tvBenchmark.setText(object.benchmark);
        // Rounded to two decimals in the default locale, so a width of 3.456 shows as "3.46", or
        // "3,46" where a decimal comma is used.
        subitemHolder.tvWidth.setText(String.format(Locale.getDefault(), "%.2f", object.width));
        subitemHolder.tvHeight.setText(String.format(Locale.getDefault(), "%.2f", object.height));
        // Width and height share one unit field, so both unit labels always show the same text.
        subitemHolder.tvWidthUnit.setText(object.unit);
        subitemHolder.tvHeightUnit.setText(object.unit);
    }

    /**
     * Non-static inner class, so it reads items and db and calls the adapter's notify methods
     * directly.
     */
    public class SubitemViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

        public TextView tvId, tvDate;
        public TextView tvBenchmark, tvWidth, tvHeight, tvWidthUnit, tvHeightUnit;
        public Activity activity;

        public SubitemViewHolder(final View itemView, Activity activity) {
            super(itemView);
            tvId = itemView.findViewById(R.id.tv_id);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvBenchmark = itemView.findViewById(R.id.tv_benchmark_value);
            tvWidth = itemView.findViewById(R.id.tv_width_value);
            tvHeight = itemView.findViewById(R.id.tv_height_value);
            tvWidthUnit = itemView.findViewById(R.id.tv_width_unit);
            tvHeightUnit = itemView.findViewById(R.id.tv_height_unit);

            this.activity = activity;

            itemView.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            menu.add(0, 0, 1, R.string.delete).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // The number appended to the message is the row's shown 1-based number.
                    Toast.makeText(activity, activity.getString(R.string.measurement_removed) + (getAdapterPosition() + 1), Toast.LENGTH_SHORT).show();

                    // The id is read before the list entry is removed and is joined into the where
                    // clause; an id of 7 gives "id=7".
                    db.delete("MEASUREMENTS_RESULTS", "id=" + (items.get(getAdapterPosition())).id, null);
                    // No notify call has happened yet, so this position matches the one used for
                    // the database delete.
                    items.remove(getAdapterPosition());
                    notifyItemRangeRemoved(getAdapterPosition(), 1);
                    notifyItemRangeChanged(getAdapterPosition(), items.size());
                    // The full refresh rebinds every row, so the numbers shown below the deleted
                    // row shift down by one.
                    notifyDataSetChanged();
                    return true;
                }
            });
        }
    }
}

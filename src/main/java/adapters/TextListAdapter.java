/*
 * Shows a searchable RecyclerView list of TextItem titles, one text row each. items holds all
 * supplied entries and filteredItems the rows shown; row count, binding and click lookup read
 * filteredItems. The Filter from getFilter matches titles against items, and publishResults swaps
 * in the result and redraws. The ClickListener set by setOnItemClickListener receives the shown
 * item itself.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import display.DisplayMode;
import com.zensarel.fmradiostations.R;

import model.TextItem;

public class TextListAdapter extends RecyclerView.Adapter
implements Filterable {
    private List items;
    private List filteredItems;
    private DisplayMode displayMode;
    private ClickListener clickListener;
    Activity activity;

    public TextListAdapter(Context context, List list, Activity activity)
    {
        items = list;
        // Aliases items at first, so both fields point at one list until setItems or a search
        // replaces filteredItems.
        filteredItems = list;
        displayMode = DisplayMode.DEFAULT;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        return new TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(0x7f0d004d, parent, false));
    }

    public void setOnItemClickListener(ClickListener listener){
        clickListener = listener;
    }

    public void setItems(List list)
    {
        // Copies the new entries into fresh lists and shows them all, which ends any search in
        // progress.
        items = new ArrayList();
        filteredItems = new ArrayList();
        items.addAll(list);
        filteredItems.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount(){
        return filteredItems.size();
    }

    @Override
    public Filter getFilter(){
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, android.widget.Filter.FilterResults results)
            {
                filteredItems = (ArrayList)results.values;
                // Every row may have changed, so the whole list is redrawn rather than single
                // items.
                notifyDataSetChanged();
            }

            @Override
            protected android.widget.Filter.FilterResults performFiltering(CharSequence constraint){
                String query = constraint.toString().toLowerCase();
                // Built here on the worker thread; publishResults shows it on the UI thread.
                List result;
                if (query.isEmpty())
                {
                    // Clearing the query publishes the full list, restoring every row.
                    result = items;
                } else {
                    // result briefly aliases items so the loop below scans the full list; it is
                    // then replaced by matches.
                    result = items;
                    ArrayList matches = new ArrayList();
                    for (int i = 0; i < result.size(); i++) {
                        // Entries that are not TextItem are skipped and never appear in a search
                        // result.
                        if (!(result.get(i) instanceof TextItem))
                            continue;
                        TextItem item = (TextItem)result.get(i);
                        // Title and query are both lowercased, so matching ignores case.
                        if (!item.getTitle().toLowerCase().contains(query))
                            continue;
                        matches.add(item);
                    }

                    result = matches;
                }
                android.widget.Filter.FilterResults results = new android.widget.Filter.FilterResults();
                results.values = result;
                return results;
            }
        };
    }

    @Override
    public int getItemViewType(int position){
        // Returned for every position, so the type comparison in onBindViewHolder is always true.
        return 11101;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position){
        // Entries of other types still count as rows but get no text here.
        if (getItemViewType(position) == 11101 && filteredItems.get(position) instanceof TextItem)
        {
            TextItem item = (TextItem)filteredItems.get(position);
            TextViewHolder holder = (TextViewHolder)viewHolder;
            if (item != null)
            {
                holder.title.setText(item.getTitle());
            }
        }
    }

    public interface ClickListener
    {
        void onItemClick(Object item);
    }

    private class TextViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView title;

        public TextViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.txt_title);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // No binding position, as during a removal, means the click is ignored.
            if (getBindingAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            if (clickListener != null)
            {
                // Looked up in filteredItems so the item matches the row the user tapped, even
                // while filtered.
                clickListener.onItemClick(filteredItems.get(getBindingAdapterPosition()));
            }
        }
    }
}

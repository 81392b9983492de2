/*
 * Shows a searchable RecyclerView list of ImageCountItem titles as plain text rows, with no image
 * or count. items holds the full data and filteredItems the rows on screen; getItemCount, binding
 * and clicks use filteredItems only. The Filter from getFilter collects title matches from items,
 * and publishResults installs them and redraws. Clicking a row passes the displayed item to the
 * registered ClickListener.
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

import com.zensarel.fmradiostations.R;

import model.ImageCountItem;

public class SimpleTextAdapter extends RecyclerView.Adapter
implements Filterable {
    private List items;
    private List filteredItems;
    private boolean enabled;
    private ClickListener clickListener;
    Activity activity;

    public SimpleTextAdapter(Context context, List list, boolean flag, Activity activity)
    {
        items = list;
        // Initially the same list object as items; only setItems or a filter result gives it its
        // own list.
        filteredItems = list;
        enabled = flag;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // Each row is the layout with this resource id, created unattached because RecyclerView
        // adds it to the parent itself.
        return new TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(0x7f0d004d, parent, false));
    }

    public void setOnItemClickListener(ClickListener listener){
        clickListener = listener;
    }

    public void setItems(List list)
    {
        // Replacing the data copies it into new lists and shows all of it, so any current search
        // result is discarded.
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
                notifyDataSetChanged();
            }

            @Override
            protected android.widget.Filter.FilterResults performFiltering(CharSequence constraint){
                String query = constraint.toString().toLowerCase();
                // Built here on the worker thread; publishResults shows it on the UI thread.
                List result;
                if (query.isEmpty())
                {
                    // An empty query means no filtering: the full list is published as is.
                    result = items;
                } else {
                    ArrayList matches = new ArrayList();
                    for (int i = 0; i < items.size(); i++) {
                        // Only ImageCountItem entries can match; anything else is left out of
                        // search results.
                        if (!(items.get(i) instanceof ImageCountItem))
                            continue;
                        ImageCountItem item = (ImageCountItem)items.get(i);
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
        // One constant for every position, so the first half of the check in onBindViewHolder
        // always holds.
        return 11102;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position){
        // Non-ImageCountItem entries are counted as rows but left unbound here.
        if (getItemViewType(position) == 11102 && filteredItems.get(position) instanceof ImageCountItem)
        {
            ImageCountItem item = (ImageCountItem)filteredItems.get(position);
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
            // The holder may lack a binding position during updates; clicks then do nothing.
            if (getBindingAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            if (clickListener != null)
            {
                // Reading from filteredItems ties the click to the visible row, so the item is
                // correct while a search is active.
                clickListener.onItemClick(filteredItems.get(getBindingAdapterPosition()));
            }
        }
    }
}

/*
 * Shows a searchable RecyclerView list of ImageCountItem entries, each row with an image, a title
 * and a bracketed count. items keeps everything supplied while filteredItems holds the rows on
 * screen, and getItemCount, binding and clicks read only filteredItems. The Filter from getFilter
 * searches items by title, and publishResults replaces filteredItems and redraws. Clicks pass the
 * displayed entry to the ClickListener registered with setOnItemClickListener.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensarel.fmradiostations.R;

import java.util.ArrayList;
import java.util.List;

import utils.ImageLoader;
import model.ImageCountItem;

public class ImageTextCountAdapter extends RecyclerView.Adapter
implements Filterable {
    private List items;
    private List filteredItems;
    private boolean enabled;
    private ClickListener clickListener;
    Activity activity;

    public ImageTextCountAdapter(Context context, List list, boolean flag, Activity activity)
    {
        items = list;
        // Shares the caller's list object with items until setItems or the filter assigns a new
        // one.
        filteredItems = list;
        enabled = flag;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(0x7f0d0061, parent, false));
    }

    public void setOnItemClickListener(ClickListener listener){
        clickListener = listener;
    }

    public void setItems(List list)
    {
        // Both lists are rebuilt as copies, which also drops any search in progress: every
        // supplied entry is shown again.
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
                // Replaces the displayed rows wholesale, so notifyDataSetChanged is needed to
                // redraw them all.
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
                    // An empty query returns the full list unchanged, so clearing the search box
                    // restores every row.
                    result = items;
                } else {
                    ArrayList matches = new ArrayList();
                    for (int i = 0; i < items.size(); i++) {
                        // Entries of other types are never matched, so any search leaves them out.
                        if (!(items.get(i) instanceof ImageCountItem))
                            continue;
                        ImageCountItem item = (ImageCountItem)items.get(i);
                        // Both title and query are lowercased, so a title "Jazz" is found by "jaz"
                        // or "JAZ".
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
        // The same constant for every position, so the comparison in onBindViewHolder is always
        // true.
        return 11102;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position){
        if (getItemViewType(position) == 11102 && filteredItems.get(position) instanceof ImageCountItem)
        {
            ImageCountItem item = (ImageCountItem)filteredItems.get(position);
            ImageViewHolder holder = (ImageViewHolder)viewHolder;
            if (item != null)
            {
                try {
                    // The loader is skipped for a null or empty URL and the placeholder drawable
                    // is set directly; that drawable is also the loader's fallback and the result
                    // if loading throws.
                    if (TextUtils.isEmpty(item.getImageUrl())) {
                        holder.image.setImageResource(0x7f080130);
                    } else {
                        ImageLoader.getInstance().load(item.getImageUrl(), 0x7f080130, holder.image);
                    }
                }catch(Exception e){
                    holder.image.setImageResource(0x7f080130);
                }
                holder.title.setText(item.getTitle());
                // The count goes in parentheses, e.g. 7 becomes "(7)".
                holder.count.setText("(" + item.getCount() + ")");
            }
        }
    }

    public interface ClickListener
    {
        void onItemClick(Object item);
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView image;
        private TextView title;
        private TextView count;

        public ImageViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.img_item);
            title = view.findViewById(R.id.txt_title);
            count = view.findViewById(R.id.item_count);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A click arriving while the holder has no binding position, such as during removal,
            // is ignored.
            if (getBindingAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            if (clickListener != null)
            {
                // The item comes from filteredItems, matching what the user sees when a search is
                // active.
                clickListener.onItemClick(filteredItems.get(getBindingAdapterPosition()));
            }
        }
    }
}

/*
 * Shows a searchable RecyclerView list of LanguageModel entries, each row with an image, a title
 * and a bracketed count. items keeps all supplied entries and filteredItems the ones shown, and
 * getItemCount, binding and clicks read filteredItems only. The Filter from getFilter scans items
 * by title, and publishResults swaps the matches into filteredItems and redraws. A tap hands the
 * displayed entry to the ClickListener registered through setOnItemClickListener.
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

import display.DisplayMode;
import utils.ImageLoader;
import model.LanguageModel;

public class ThumbnailListAdapter extends RecyclerView.Adapter
implements Filterable {
    private List items;
    private List filteredItems;
    private DisplayMode displayMode;
    private boolean enabled;
    private ClickListener clickListener;
    Activity activity;

    public ThumbnailListAdapter(Context context, List list, boolean flag, Activity activity)
    {
        items = list;
        // Both fields start as the same list object; they separate only when setItems or the
        // filter assigns filteredItems.
        filteredItems = list;
        displayMode = DisplayMode.DEFAULT;
        enabled = flag;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // Rows come from the layout with this resource id, inflated unattached because
        // RecyclerView attaches each view itself.
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(0x7f0d0063, parent, false));
    }

    public void setOnItemClickListener(ClickListener listener){
        clickListener = listener;
    }

    public void setItems(List list)
    {
        // Fresh copies decouple the adapter from the caller's list; filteredItems becomes the full
        // data again, so any search shown before is cleared.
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
                // The whole row set may change, so a full notifyDataSetChanged follows.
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
                    // An empty query keeps every entry, publishing items itself.
                    result = items;
                } else {
                    ArrayList matches = new ArrayList();
                    for (int i = 0; i < items.size(); i++) {
                        // Only LanguageModel entries can match; others are never in a search
                        // result.
                        if (!(items.get(i) instanceof LanguageModel))
                            continue;
                        LanguageModel item = (LanguageModel)items.get(i);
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
        // Same value for every position, so the view type check in onBindViewHolder never fails.
        return 11101;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position){
        // Entries of other types count as rows but are not bound.
        if (getItemViewType(position) == 11101 && filteredItems.get(position) instanceof LanguageModel)
        {
            LanguageModel language = (LanguageModel)filteredItems.get(position);
            ImageViewHolder holder = (ImageViewHolder)viewHolder;
            if (language != null)
            {
                holder.title.setText(language.getTitle());
                // The count is wrapped in parentheses, so 25 shows as "(25)".
                holder.count.setText("(" + language.getCount() + ")");
                // One placeholder drawable covers three cases: a null or empty URL, the loader's
                // own fallback, and any exception from the loader call.
                try {
                    if (TextUtils.isEmpty(language.getImageUrl())) {
                        holder.image.setImageResource(0x7f080130);
                    } else {
                        ImageLoader.getInstance().load(language.getImageUrl(), 0x7f080130, holder.image);
                    }
                } catch (Exception e){
                    holder.image.setImageResource(0x7f080130);
                }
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
            // During list updates a holder can lack a binding position; such clicks are dropped.
            if (getBindingAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            if (clickListener != null)
            {
                // filteredItems is read so a click during a search reports the match shown at that
                // position.
                clickListener.onItemClick(filteredItems.get(getBindingAdapterPosition()));
            }
        }
    }
}

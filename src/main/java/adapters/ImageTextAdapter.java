/*
 * Shows a searchable list of Genre entries in a RecyclerView, each row with an image, a title and
 * a bracketed count. The adapter keeps two lists: items holds everything supplied and
 * filteredItems holds what is shown, and row count, binding and clicks all read filteredItems. The
 * Filter from getFilter matches titles against items, and publishResults swaps the result into
 * filteredItems before redrawing. A click hands the shown item itself to the listener set through
 * setOnItemClickListener.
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
import model.Genre;

public class ImageTextAdapter extends RecyclerView.Adapter
implements Filterable {
    private List items;
    /**
     * Starts as the very same list object as items; setItems or a filter result later replaces it.
     */
    private List filteredItems;
    private DisplayMode displayMode;
    private ClickListener clickListener;
    Activity activity;

    public ImageTextAdapter(Context context, List list, Activity activity)
    {
        items = list;
        filteredItems = list;
        displayMode = DisplayMode.DEFAULT;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(0x7f0d0062, parent, false));
    }

    public void setOnItemClickListener(ClickListener listener){
        clickListener = listener;
    }

    public void setItems(List list)
    {
        // Filling new lists by copying means later changes to the caller's list do not reach the
        // adapter, and any active search is cleared because filteredItems again holds everything.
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
                // With an empty query the value is the items list itself, so the two fields share
                // one list again.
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
                    result = items;
                } else {
                    ArrayList matches = new ArrayList();
                    for (int i = 0; i < items.size(); i++) {
                        // Non-Genre entries drop out of every search result, though unfiltered
                        // they still take a row that onBindViewHolder leaves unbound.
                        if (!(items.get(i) instanceof Genre))
                            continue;
                        Genre item = (Genre)items.get(i);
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
        // Every position reports this one constant, so the type check in onBindViewHolder always
        // passes and only the instanceof test matters.
        return 11101;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position){
        if (getItemViewType(position) == 11101 && filteredItems.get(position) instanceof Genre)
        {
            Genre genre = (Genre)filteredItems.get(position);
            ImageViewHolder holder = (ImageViewHolder)viewHolder;
            if (genre != null)
            {
                holder.title.setText(genre.getTitle());
                // A count of 12, for example, shows as "(12)".
                holder.count.setText("(" + genre.getCount() + ")");
               // A missing URL and any exception from the loader both end with the same
               // placeholder drawable in the image view.
               try{
                   if (TextUtils.isEmpty(genre.getImageUrl())) {
                       holder.image.setImageResource(0x7f080130);
                   } else {
                       ImageLoader.getInstance().load(genre.getImageUrl(), 0x7f080130, holder.image);
                   }
               }catch (Exception e){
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
            // While the list is changing the holder may have no position; the click is then
            // dropped instead of reading index NO_POSITION.
            if (getBindingAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            if (clickListener != null)
            {
                // Looking up filteredItems means that during a search the listener gets the match
                // on screen, not the entry at that index in the full list.
                clickListener.onItemClick(filteredItems.get(getBindingAdapterPosition()));
            }
        }
    }
}

/*
 * Shows Station entries in a RecyclerView, one row per station with its name and image; it has no
 * search filter. Clicks report the row's view and adapter position to the ClickListener, which
 * must look the station up itself.
 */
package adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensarel.fmradiostations.R;

import java.util.ArrayList;
import java.util.List;

import utils.ImageLoader;
import model.Station;

public class ItemListAdapter extends RecyclerView.Adapter
{
    private ClickListener clickListener;
    private List items;

    public ItemListAdapter(List list)
    {
        items = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(0x7f0d006c, parent, false));
    }

    public void setItems(List list){
        // Copies the supplied entries into a new list, so later changes to the caller's list are
        // not seen, then redraws every row.
        items = new ArrayList();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ClickListener listener){
        clickListener = listener;
    }

    @Override
    public int getItemCount(){
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position){
        // Each entry must be a Station; the cast throws for any other type.
        Station station = (Station)items.get(position);
        ItemViewHolder holder = (ItemViewHolder)viewHolder;
        if (station != null)
        {
            holder.title.setText(station.getName());
            // Without a URL the drawable with this id is set directly; with one, the same id is
            // passed to the loader.
            if(TextUtils.isEmpty(station.getImageUrl())){
                holder.image.setImageResource(0x7f080166);
            } else {
                ImageLoader.getInstance().load(station.getImageUrl(), 0x7f080166, holder.image);
            }
        }
    }

    public interface ClickListener{
        public abstract void onItemClick(View view, int position);
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder implements android.view.View.OnClickListener
    {

        private TextView title;
        private ImageView image;

        public ItemViewHolder(View view)
        {
            super(view);
            title = view.findViewById(R.id.txt_tilte);
            image = view.findViewById(R.id.img_station);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            if (clickListener != null)
            {
                // Passes the adapter position, not the item, so the listener must map the position
                // back to a station.
                clickListener.onItemClick(view, getBindingAdapterPosition());
            }
        }
    }
}

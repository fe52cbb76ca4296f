/*
 * Shows a list of Long ticket numbers in a RecyclerView, each drawn on a ticket image whose
 * picture and text color follow the dark-mode flag. Every bind replays a 1350 ms flip on the row,
 * and while showNoti is on, the last row's number also flashes. A row click goes to the optional
 * ItemClickListener; the first such click also turns showNoti off and rebinds all rows.
 * setUserNums, changeToDarkMode and setShowNoti only store their values, so a change shows once
 * rows are bound again.
 */
package selvonia.makers.winmoney.models;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.List;

import selvonia.makers.winmoney.R;

public class AdapterNumRecycle extends RecyclerView.Adapter<AdapterNumRecycle.ViewHolder> {
    /**
     * Cached size used only to find the last row. The constructor and setUserNums refresh it,
     * while getItemCount reads numsList directly.
     */
    private int listSize = 0;
    private int itemSize;
    private List<Long> numsList;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * isDark starts false, and showNoti comes from the constructor.
     */
    private boolean showNoti, isDark = false, isLargerNum;
    // data is passed into the constructor

    public AdapterNumRecycle(Context context, List<Long> data, int itemSize, boolean showNoti) {
        this.numsList = data;
        this.context = context;
        this.itemSize = itemSize;
        this.mInflater = LayoutInflater.from(context);
        this.showNoti = showNoti;
        this.isLargerNum = false;
        // data must be non-null here, because size() is called on it.
        listSize = data.size();

    }

    // inflates the row layout from xml when needed
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.nums_item, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(AdapterNumRecycle.ViewHolder holder, int position) {
        // The font is looked up again on every bind.
        Typeface font = ResourcesCompat.getFont(context, R.font.fonticket);
        long ticNum = numsList.get(position);
        holder.lottoNum.setTypeface(font);
        // Numbers above 9999, that is five digits or more such as 12345, use the
        // num_item_size_long dimension; 9999 still uses num_item_size.
        if(ticNum > 9999){
            holder.lottoNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.num_item_size_long));
        } else {
            holder.lottoNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.num_item_size));
        }
        // isDark is read at bind time, so a mode change reaches a row only when that row is
        // rebound.
        if (isDark) {
            holder.ticBg.setImageResource(R.drawable.emptyticket2);
            holder.lottoNum.setTextColor(Color.WHITE);

        } else {
            holder.ticBg.setImageResource(R.drawable.emptyticket);
            holder.lottoNum.setTextColor(Color.parseColor("#8c4e23"));

        }
        holder.lottoNum.setText(ticNum + "");
        animateItem(holder.layout);
        // Only the last row flashes: with 5 numbers, position 4 plus 1 matches listSize 5, and the
        // 1550 ms flash is repeated.
        if (listSize == position + 1 && showNoti) {
            YoYo.with(Techniques.Flash)
                    .duration(1550)
                    .repeat(2)
                    .playOn(holder.lottoNum);
        }


    }

    private void animateItem(View v) {
        YoYo.with(Techniques.FlipInX)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .duration(1350)
                .playOn(v);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        if (numsList == null) {
            return 0;
        }
        return numsList.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView lottoNum;
        private RelativeLayout layout;
        private ImageView ticBg;

        ViewHolder(View itemView) {
            super(itemView);
            lottoNum = itemView.findViewById(R.id.nums_text_item);
            layout = itemView.findViewById(R.id.item_re_lay);
            ticBg = itemView.findViewById(R.id.ticket_bg);
            itemView.setOnClickListener(this);


        }

        @Override
        public void onClick(View view) {
            // The listener is optional and stays null until setClickListener is called.
            if (mClickListener != null)
                mClickListener.onItemClick(view, getAdapterPosition());
            // Only the first click while showNoti is on clears it and rebinds every row, which
            // stops the last-row flash.
            if (showNoti) {
                showNoti = false;
                notifyDataSetChanged();

            }
        }
    }

    /**
     * Does not notify the adapter, so the new list shows only after the caller triggers a rebind.
     */
    public void setUserNums(List<Long> updatedList) {
        this.numsList = updatedList;
        listSize = updatedList.size();

    }

    /**
     * Only stores the flag; existing rows keep their old look until they are rebound.
     */
    public void changeToDarkMode(boolean isDarkType) {
        this.isDark = isDarkType;
    }

    // convenience method for getting data at click position
    public long getItem(int id) {
        return numsList.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * Only stores the flag, which takes effect at the next bind.
     */
    public void setShowNoti(boolean showNoti) {
        this.showNoti = showNoti;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        /**
         * position is the value of getAdapterPosition at the moment of the click.
         */
        void onItemClick(View view, int position);
    }

    private ItemClickListener mClickListener;

}

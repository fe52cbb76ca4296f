/*
 * Fills a list view with one row per LottoInfo. Each row shows the end date as two-digit
 * day/month/year, the prize with a trailing "$", the winner name and the winning number; the last
 * two are replaced by "?" when unset. Newly inflated rows fade down in, with shorter fades further
 * down the list. Recycled rows skip the animation and reuse the ViewHolder stored in the view's
 * tag.
 */
package selvonia.makers.winmoney.models;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import selvonia.makers.winmoney.R;

public class AdapterRecyclerLotteries extends BaseAdapter {
    private List<LottoInfo> lottoInfos;
    private Context context;

    public AdapterRecyclerLotteries(Context context, List<LottoInfo> lottoInfos) {
        this.lottoInfos = lottoInfos;
        this.context = context;

    }

    @Override
    public int getCount() {
        if (lottoInfos == null) {
            return 0;
        }
        return lottoInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return lottoInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only freshly inflated rows animate; a recycled convertView already carries its holder.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_lottery, null);
            int speed = 2500;
            int step = 140;
            // The fade duration shrinks by 140 ms per row: row 0 gets 2500 ms, row 17 gets 120 ms,
            // and from row 18 on it goes negative and becomes 700 ms.
            int duration = speed - (position * step);
            if (duration < 0) {
                duration = 700;
            }
            YoYo.with(Techniques.FadeInDown).duration(duration).playOn(convertView);

            // the holder attaches itself to the view as its tag
            new ViewHolder(convertView);
        }
        // Every row view got its holder as its tag when it was inflated, so this cast also holds
        // for recycled views.
        ViewHolder tag = (ViewHolder) convertView.getTag();

        // getEndTimestamp must be non-null; its milliseconds are formatted by getDate.
        tag.txtDate.setText(calCounter(lottoInfos.get(position).getEndTimestamp().getTime()));
        tag.txtPrize.setText(lottoInfos.get(position).getPrize() + "$");
        // A winner of "-" is shown as "?"; getWinner must not be null here.
        if (lottoInfos.get(position).getWinner().equals("-")) {
            tag.txtWinName.setText("?");
        } else {
            tag.txtWinName.setText(lottoInfos.get(position).getWinner() + "");
        }

        // A winning number of 0 is shown as "?".
        if (lottoInfos.get(position).getWinNums() == 0) {
            tag.txtWinNum.setText("?");
        } else {
            tag.txtWinNum.setText(lottoInfos.get(position).getWinNums() + "");
        }
        return convertView;


    }

    private class ViewHolder {
        private TextView txtDate, txtPrize, txtWinName, txtWinNum;

        private ViewHolder(View v) {
            txtDate = v.findViewById(R.id.lotto_date);
            txtPrize = v.findViewById(R.id.lotto_prize);
            txtWinNum = v.findViewById(R.id.lotto_win_num);
            txtWinName = v.findViewById(R.id.lotto_win_name);
            v.setTag(this);
        }
    }

    /**
     * Only forwards to getDate.
     */
    private String calCounter(long milis) {
        return getDate(milis);
    }


    /**
     * Formats in the device's default time zone and locale, since both the SimpleDateFormat and
     * the Calendar here use the defaults.
     */
    private String getDate(long milliSeconds) {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yy");

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }
}

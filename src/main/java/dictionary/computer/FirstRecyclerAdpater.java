package dictionary.computer;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

/**
 * Lists search results with a favourite star on each row and an ad slot loaded every
 * ad_scrolling_gap rows.
 */
public class FirstRecyclerAdpater extends RecyclerView.Adapter<FirstRecyclerAdpater.ViewHolder> {
    private List<SearchResult> searchList;
    private FirstDataBaseHelper myDbHelper;
    private Activity mActivity;
    private int ad_scrolling_gap;
    private boolean ad_display;

    // data is passed into the constructor
    FirstRecyclerAdpater(Activity activity, List<SearchResult> searchList, FirstDataBaseHelper myDbHelper, int ad_scrolling_gap, boolean ad_display) {
        mActivity = activity;
        this.searchList = searchList;
        this.myDbHelper = myDbHelper;
        this.ad_scrolling_gap = ad_scrolling_gap;
        this.ad_display = ad_display;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.first_recycler_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tvWord.setText(searchList.get(position).getWord().replace("\\\\", "\\"));

        // This changes the adapter field. Once any row past 35 is bound, no row loads an ad again,
        // even after scrolling back up.
        if (position > 35) {
            ad_display = false;
        }

        // Create Ad when Scrolling
        if (ad_display && position % ad_scrolling_gap == 0 && position != 0) {
            AdRequest adRequest = new  AdRequest.Builder().build();

            // A reused holder may have been collapsed for a plain row, so the ad view gets its
            // layout size back.
            holder.layoutParams.height = holder.adHeight;
            holder.layoutParams.width = holder.adWidth;
            holder.mAdView.loadAd(adRequest);
        } else {
            // Rows without an ad collapse the ad view to zero size.
            holder.layoutParams.height = 0;
            holder.layoutParams.width = 0;
        }

        if (searchList.get(position).getFavorite() == 1) {
            holder.tvFavorite.setText(R.string.star_yellow);
        } else {
            holder.tvFavorite.setText(R.string.star_white);
        }

        // Rows whose favourite value is -1 get no tap handler (a reused holder's one is removed),
        // so they never open the meaning screen.
        if (searchList.get(position).getFavorite() != -1) {
            holder.tvWord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //If Word and Meaning exist Rank is updated when clicked
                    myDbHelper.updateHistory(searchList.get(position).getId());

                    Intent intentMeaning = new Intent(mActivity, FirstMeaningActivity.class);
                    // CLEAR_TOP means an existing FirstMeaningActivity and anything above it in
                    // the task are cleared rather than another copy being stacked on top.
                    intentMeaning.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentMeaning.putExtra("word", searchList.get(position).getWord());
                    intentMeaning.putExtra("id", searchList.get(position).getId());
                    mActivity.startActivity(intentMeaning);
                }
            });
        } else {
            holder.tvWord.setOnClickListener(null);
        }

        holder.tvFavorite.setOnClickListener(new View.OnClickListener() {
            byte favorite = 0; //0 for not a favorite, 1 favorite

            @Override
            public void onClick(View view) {
                // Only 0 becomes a favourite. Any other stored value is written back as 0.
                if (searchList.get(position).getFavorite() == 0) {
                    favorite = 1;
                } else {
                    favorite = 0;
                }

                // The star and the cached list entry change only when the database reports an
                // updated row, so the display stays in step with stored data.
                if (myDbHelper.updateFavorite(searchList.get(position).getId(), favorite) > 0) {
                    if (searchList.get(position).getFavorite() == 0) {
                        holder.tvFavorite.setText(R.string.star_yellow);
                        searchList.get(position).setFavorite(1);
                    } else {
                        holder.tvFavorite.setText(R.string.star_white);
                        searchList.get(position).setFavorite(0);
                    }
                }

            }

        });

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return searchList.size();
    }

    // stores and recycles views as they are scrolled off screen
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvWord;
        private TextView tvFavorite;
        private AdView mAdView;
        private ViewGroup.LayoutParams layoutParams;
        private int adWidth, adHeight;

        private ViewHolder(View itemView) {
            super(itemView);
            tvWord = itemView.findViewById(R.id.tvWord);
            tvFavorite = itemView.findViewById(R.id.tvFavorite);
            mAdView = itemView.findViewById(R.id.mAdView);
            // The row layout must contain R.id.mAdView. This is that view's own params object, so
            // the size set while binding applies to the ad view.
            layoutParams = mAdView.getLayoutParams();
            adWidth = layoutParams.width;
            adHeight = layoutParams.height;
        }
    }

}

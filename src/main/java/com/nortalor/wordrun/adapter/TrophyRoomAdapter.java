/*
 * Shows a trophy room as rows of up to three trophies, each with a month label, followed by two
 * placeholder rows of faded dummy trophies. Each TrophyRoomItems supplies three award codes and
 * three label strings, and a null label string hides its slot. The first comma-separated part of a
 * label string is a zero-based month number, turned into a short month name. The second part is
 * shown after that name. Tapping a placeholder trophy shows one shared toast.
 */
package com.nortalor.wordrun.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.nortalor.alchemy.R;
import com.nortalor.wordrun.helper.TrophyRoomItems;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class TrophyRoomAdapter extends RecyclerView.Adapter<TrophyRoomAdapter.MyViewHolder> {
    private ArrayList<TrophyRoomItems> trophyRoomItemsList;
    /**
     * Shared by all holders. Each new holder replaces it, so a tap on any holder shows the most
     * recently made toast.
     */
    private Toast toast;
    /**
     * Each item view has two alternate layouts: dataRow for real items and dummyRow for
     * placeholders. Binding shows one and hides the other.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener{
        private TextView trophyBase1, trophyBase2, trophyBase3;
        private ConstraintLayout trophyParent1, trophyParent2, trophyParent3;
        private ImageView trophyImage1, trophyImage2, trophyImage3;
        private ImageView trophyImageDummy1, trophyImageDummy2, trophyImageDummy3;
        public ConstraintLayout dummyRow, dataRow;

        public MyViewHolder(View view) {
            super(view);
            dummyRow = view.findViewById(R.id.dummyRow);
            dataRow = view.findViewById(R.id.dataRow);
            trophyParent1 = view.findViewById(R.id.trophyParent1);
            trophyParent2 = view.findViewById(R.id.trophyParent2);
            trophyParent3 = view.findViewById(R.id.trophyParent3);
            trophyImage1 = view.findViewById(R.id.trophyImage1);
            trophyImage2 = view.findViewById(R.id.trophyImage2);
            trophyImage3 = view.findViewById(R.id.trophyImage3);
            trophyImageDummy1 = view.findViewById(R.id.trophyImageDummy1);
            trophyImageDummy2 = view.findViewById(R.id.trophyImageDummy2);
            trophyImageDummy3 = view.findViewById(R.id.trophyImageDummy3);
            trophyBase1 = view.findViewById(R.id.trophyBase1);
            trophyBase2 = view.findViewById(R.id.trophyBase2);
            trophyBase3 = view.findViewById(R.id.trophyBase3);
            // Only the placeholder images take taps. The real trophy images have no listener.
            trophyImageDummy1.setOnClickListener(this);
            trophyImageDummy2.setOnClickListener(this);
            trophyImageDummy3.setOnClickListener(this);
            toast = Toast.makeText(view.getContext(), view.getContext().getString(R.string.complete_to_earn),Toast.LENGTH_SHORT);
        }

        @Override
        public void onClick(View v) {
            toast.show();
        }
    }

    public TrophyRoomAdapter(ArrayList<TrophyRoomItems> trophyRoomItemsList) {
        this.trophyRoomItemsList = trophyRoomItemsList;
    }

    @Override

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_trophy_room, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Positions below the list size are data rows. The two extra positions added by
        // getItemCount are placeholders.
        if(position < trophyRoomItemsList.size()) {
            holder.dummyRow.setVisibility(View.GONE);
            holder.dataRow.setVisibility(View.VISIBLE);

            TrophyRoomItems trophyRoomItems = trophyRoomItemsList.get(position);
            if (trophyRoomItems != null) {
                //setting trophy image
                if (trophyRoomItems.getFirstTrophyMonth() != null) {
                    holder.trophyParent1.setVisibility(View.VISIBLE);
                    try {
                        // Example: "4,2" gives "May, 2". The string must contain a comma. Only a
                        // non-numeric first part is caught, and it blanks the label.
                        String monthName = monthByInt(Integer.parseInt(trophyRoomItems.getFirstTrophyMonth().split(",")[0]));
                        holder.trophyBase1.setText(monthName + ", " + trophyRoomItems.getFirstTrophyMonth().split(",")[1]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        holder.trophyBase1.setText("");
                    }
                    // Codes other than 1 to 3 load nothing, so a recycled view keeps whatever
                    // image it showed before.
                    setTrophyByAward(trophyRoomItems.getFirstTrophy(), holder.trophyImage1);
                } else {
                    // A null label string hides the whole slot, image included.
                    holder.trophyParent1.setVisibility(View.GONE);
                }

                //setting trophy image 2
                if (trophyRoomItems.getSecondTrophyMonth() != null) {
                    holder.trophyParent2.setVisibility(View.VISIBLE);
                    try {
                        String monthName = monthByInt(Integer.parseInt(trophyRoomItems.getSecondTrophyMonth().split(",")[0]));
                        holder.trophyBase2.setText(monthName + ", " + trophyRoomItems.getSecondTrophyMonth().split(",")[1]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        holder.trophyBase2.setText("");
                    }
                    setTrophyByAward(trophyRoomItems.getSecondTrophy(), holder.trophyImage2);
                } else {
                    holder.trophyParent2.setVisibility(View.GONE);
                }

                //setting trophy image 3
                if (trophyRoomItems.getThirdTrophyMonth() != null) {
                    holder.trophyParent3.setVisibility(View.VISIBLE);
                    try {
                        String monthName = monthByInt(Integer.parseInt(trophyRoomItems.getThirdTrophyMonth().split(",")[0]));
                        holder.trophyBase3.setText(monthName + ", " + trophyRoomItems.getThirdTrophyMonth().split(",")[1]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        holder.trophyBase3.setText("");
                    }
                    setTrophyByAward(trophyRoomItems.getThirdTrophy(), holder.trophyImage3);
                } else {
                    holder.trophyParent3.setVisibility(View.GONE);
                }
            }
        } else {
            holder.dummyRow.setVisibility(View.VISIBLE);
            holder.dataRow.setVisibility(View.GONE);

            // The placeholder image is loaded into all three dummy views on every bind.
            Glide.with(holder.trophyImageDummy1.getContext()).load(R.drawable.dummy_trophy).into(holder.trophyImageDummy1);
            Glide.with(holder.trophyImageDummy2.getContext()).load(R.drawable.dummy_trophy).into(holder.trophyImageDummy2);
            Glide.with(holder.trophyImageDummy3.getContext()).load(R.drawable.dummy_trophy).into(holder.trophyImageDummy3);

            // dummy rows fade out further down the list
            if (position == trophyRoomItemsList.size()) {
                holder.trophyImageDummy1.setAlpha((float)0.6);
                holder.trophyImageDummy2.setAlpha((float)0.5);
                holder.trophyImageDummy3.setAlpha((float)0.4);
            } else if (position > trophyRoomItemsList.size()) {
                holder.trophyImageDummy1.setAlpha((float)0.3);
                holder.trophyImageDummy2.setAlpha((float)0.2);
                holder.trophyImageDummy3.setAlpha((float)0.1);
            }


        }
    }

    @Override
    public int getItemCount() {
        // Two placeholder rows always follow the data, so an empty list still shows two rows.
        return trophyRoomItemsList.size()+2;
    }

    /**
     * Maps 1 to bronze, 2 to silver and 3 to gold images.
     */
    private void setTrophyByAward(int trophy, ImageView imageView) {
        if (trophy == 1) {
            Glide.with(imageView.getContext()).load(R.drawable.bronze_trophy_room1).into(imageView);
        } else if (trophy == 2) {
            Glide.with(imageView.getContext()).load(R.drawable.silver_trophy_room1).into(imageView);
        } else if (trophy == 3) {
            Glide.with(imageView.getContext()).load(R.drawable.gold_trophy_room1).into(imageView);
        }
    }

    /**
     * Zero-based: 0 is "Jan" and 10 is "Nov". Every other value, including 11, 12 and negatives,
     * falls through to "Dec".
     */
    private String monthByInt(int month) {
        String monthName;
        if (month == 0) {
            monthName = "Jan";
        } else if (month == 1) {
            monthName = "Feb";
        } else if (month == 2) {
            monthName = "Mar";
        } else if (month == 3) {
            monthName = "Apr";
        } else if (month == 4) {
            monthName = "May";
        } else if (month == 5) {
            monthName = "Jun";
        } else if (month == 6) {
            monthName = "Jul";
        } else if (month == 7) {
            monthName = "Aug";
        } else if (month == 8) {
            monthName = "Sep";
        } else if (month == 9) {
            monthName = "Oct";
        } else if (month == 10) {
            monthName = "Nov";
        } else {
            monthName = "Dec";
        }
        return monthName;
    }
}

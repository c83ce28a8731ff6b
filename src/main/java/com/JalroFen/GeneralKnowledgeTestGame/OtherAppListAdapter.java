/*
 * Binds each OtherAppsInfoContainer in a list to one card row of a RecyclerView, showing its name,
 * its excerpt with a store note appended, and its image. Tapping the card's button opens that
 * entry's link through an ACTION_VIEW intent. The list is used by reference, so rows the owner
 * adds show up once it calls a notify method, and getItemCount reads the list's current size.
 */
package com.JalroFen.GeneralKnowledgeTestGame;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Setting Information Obtained From JSON To Views
 * And Opening App Link on Button Click
 */
public class OtherAppListAdapter extends RecyclerView.Adapter<OtherAppListAdapter.OtherAppListHolder> {

    /**
     * Not a copy: this is the caller's own list object, so the caller's later additions are what
     * the adapter binds.
     */
    private List<OtherAppsInfoContainer> otherAppsInfoContainers;

    public OtherAppListAdapter(List<OtherAppsInfoContainer>otherAppsInfoContainers){
        this.otherAppsInfoContainers =otherAppsInfoContainers;
    }

    @Override
    public OtherAppListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the card's layout params resolve against it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.other_apps_card,parent,false);

        return new OtherAppListHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final OtherAppListHolder holder, final int position) {
        holder.appName.setText(otherAppsInfoContainers.get(position).getAppName());
        // The excerpt is followed by a blank line and a fixed note, so an excerpt "Quiz app" shows
        // as "Quiz app", an empty line, then "(Available at Google Play Store)".
        holder.appExcerpt.setText(otherAppsInfoContainers.get(position).getAppExcerpt()+"\n\n(Available at Google Play Store)");
        holder.appImage.setImageBitmap(otherAppsInfoContainers.get(position).getAppImage());

        // A new listener is set on every bind, replacing the one a recycled holder carried, so the
        // button uses the link for the position bound here.
        holder.knowMoreAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with the parsed link lets the system pick whichever installed app
                // handles that URI.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(otherAppsInfoContainers.get(position).getAppLink()));
                holder.knowMoreAppButton.getContext().startActivity(browserIntent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return otherAppsInfoContainers.size();
    }

    /**
     * Looks up the four views once per inflated card, so binding only sets values and does no view
     * searches.
     */
    public class OtherAppListHolder extends RecyclerView.ViewHolder {
        TextView appName,appExcerpt;
        ImageView appImage;
        Button knowMoreAppButton;

        public OtherAppListHolder(View itemView) {
            super(itemView);
            appName = itemView.findViewById(R.id.appNameText);
            appExcerpt = itemView.findViewById(R.id.appExcerptText);
            appImage = itemView.findViewById(R.id.appImageView);
            knowMoreAppButton = itemView.findViewById(R.id.knowMoreAppButton);
        }
    }
}

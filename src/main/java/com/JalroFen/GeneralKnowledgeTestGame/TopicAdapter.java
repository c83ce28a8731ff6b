/*
 * Adapts two parallel lists, image resource ids and titles, into topic rows for a list or grid
 * view. The item count comes from the image list, so the title list needs at least as many
 * entries.
 */
package com.JalroFen.GeneralKnowledgeTestGame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class TopicAdapter extends BaseAdapter {

    private Context context;
    private List<Integer> imgLists;
    private List<String> topicTitleLists;

    public TopicAdapter(Context context, List<Integer> imgLists, List<String> topicTitleLists) {
        this.context = context;
        this.imgLists = imgLists;
        this.topicTitleLists = topicTitleLists;
    }

    @Override
    public int getCount() {
        return imgLists.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new row is inflated for every position and the recycled view argument is not reused;
        // position indexes both lists.
        View v = LayoutInflater.from(context).inflate(R.layout.topic_holder,null);
        ImageView topicImageView = v.findViewById(R.id.topicImageView);
        TextView topicTitleView = v.findViewById(R.id.topicTitleTextView);

        topicImageView.setImageResource(imgLists.get(position));
        topicTitleView.setText(topicTitleLists.get(position));

        return v;
    }
}

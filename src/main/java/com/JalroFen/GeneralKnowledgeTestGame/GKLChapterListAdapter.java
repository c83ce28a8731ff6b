/*
 * Supplies the rows of a chapter list, one per entry of imgLists, each pairing the image resource
 * and the title found at the same index of the two lists. getCount uses the size of imgLists, so
 * topicTitleLists needs at least as many entries.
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

public class GKLChapterListAdapter extends BaseAdapter {

    private Context context;
    private List<Integer> imgLists;
    private List<String> topicTitleLists;

    public GKLChapterListAdapter(Context context, List<Integer> imgLists, List<String> topicTitleLists){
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates a new row on every call and does not reuse the view passed in.
        View holderView = LayoutInflater.from(context).inflate(R.layout.gkl_chapter_holder,null);
        ImageView imageView = holderView.findViewById(R.id.gklChapterHolderImageView);
        TextView textView = holderView.findViewById(R.id.gklChapterTitleText);

        imageView.setImageResource(imgLists.get(i));
        textView.setText(topicTitleLists.get(i));

        return holderView;
    }
}

/*
 * Binds Post records to cards in a RecyclerView. Each card shows the username, caption, a
 * thumbnail loaded through Ion, a video badge, and a background chosen by whether the post is
 * saved. A tap passes the post to HomeFragment's OnPostClickListener. A long press asks for
 * confirmation, deletes the post from PostStore by image URL and removes it from the list.
 * itemCount tracks the list size apart from posts and is capped at 50 when reported, and setPosts
 * replaces the list when HomeFragment.reloadPosts finds a new size.
 */
package com.garrivia.instarepost.UI;

import android.content.Context;
import android.content.DialogInterface;
import android.database.SQLException;
import android.graphics.drawable.ShapeDrawable;
import android.support.v7.a.c;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrivia.instarepost.R;
import com.garrivia.instarepost.AppSettings;
import com.garrivia.instarepost.db.PostStore;
import com.garrivia.instarepost.model.Post;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

public class PostAdapter extends RecyclerView.a {
    private ArrayList<Post> posts;
    private HomeFragment.OnPostClickListener listener;
    private ShapeDrawable highlightBackground, defaultBackground;
    private Context context;
    /**
     * Kept in step with posts by the constructor, setPosts and the delete handler. a() reports it
     * capped at 50.
     */
    private int itemCount = 0;

    public PostAdapter(ArrayList<Post> posts, HomeFragment.OnPostClickListener listener, ShapeDrawable highlightBackground,
                       ShapeDrawable defaultBackground, Context ctx) {
        this.posts = posts;
        // posts must be non-null here, since size() is called on it. HomeFragment builds the
        // adapter only for a non-empty list.
        this.itemCount = posts.size();
        this.listener = listener;
        this.highlightBackground = highlightBackground;
        context = ctx;
        this.defaultBackground = defaultBackground;
    }

    // At most 50 posts are shown
    @Override
    public int a() {
        // Example: 73 stored posts gives 50, and 12 gives 12.
        return itemCount <= 50 ? itemCount : 50;
    }

    @Override
    public RecyclerView.w a(ViewGroup parent, int viewType) {
        return createViewHolder(parent, viewType);
    }

    @Override
    public void a(final RecyclerView.w holder, int position) {
        // The cast assumes every holder was made by createViewHolder, which always returns a
        // PostViewHolder.
        PostViewHolder postHolder = (PostAdapter.PostViewHolder) holder;
        bindPost(postHolder, position);
    }

    public void bindPost(final PostViewHolder holder, int position) {
        // position stays below a(), so it stays in range while itemCount matches posts.size().
        final Post post = posts.get(position);
        try {
            holder.bodyView.setText(post.getCaption());
            holder.titleView.setText(post.getUsername());

            try {
                // A null getSaved() throws here, and the catch leaves whatever background the
                // recycled view already had. A null highlightBackground always falls through to
                // the default one.
                if (highlightBackground != null && post.getSaved().equals("true")) {
                    holder.textArea.setBackgroundDrawable(highlightBackground);
                } else {
                    holder.textArea.setBackgroundDrawable(defaultBackground);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                // Views are recycled, so the badge is set in both directions rather than only
                // shown.
                if (post.getType() != null && post.getType().equals("video")) {
                    holder.videoBadge.setVisibility(View.VISIBLE);
                } else {
                    holder.videoBadge.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Spaces are stripped from the thumbnail URL before loading. The same drawable
                // serves as both the placeholder and the error image.
                Ion.with(holder.thumbnailImage).placeholder(R.drawable.respost_splash_def)
                        .error(R.drawable.respost_splash_def).load(post.getThumbnailUrl().replace(" ",""));
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        AppSettings.trackContent("Home page", "Post long clicked", AppSettings.simCountry, false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        c.a dialogBuilder = new c.a(context);
                        dialogBuilder.a(R.string.confirm);
                        dialogBuilder.b(R.string.suretodelete);
                        dialogBuilder.a(true);
                        dialogBuilder.a(R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        try {
                                            AppSettings.trackContent("Home page", "Post removed", AppSettings.simCountry, false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // The row is deleted from the store before the in-memory
                                        // list changes. A SQLException leaves the list and
                                        // itemCount as they were.
                                        PostStore postStore = null;
                                        try {
                                            postStore = new PostStore(context);
                                            postStore.open();
                                            postStore.deleteByImgUrl(post.getImgUrl());
                                            postStore.close();
                                            try {
                                                // If the post is no longer in posts, indexOf gives
                                                // -1 and remove throws, so itemCount is not
                                                // decremented.
                                                posts.remove(posts.indexOf(post));
                                                itemCount--;
                                                c();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        } catch (SQLException ex) {
                                            ex.printStackTrace();
                                        }

                                        dialog.dismiss();
                                    }

                                });
                        dialogBuilder.b(R.string.NO, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();

                            }
                        });

                        dialogBuilder.c();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Null-checked because HomeFragment can pass a null listener if b() cleared it
                    // before the adapter was built.
                    if (null != listener) {
                        listener.onPostClicked(post);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null dataSet sets itemCount to 0, so a() reports no rows, while posts still takes the
     * null.
     */
    public void setPosts (ArrayList<Post> dataSet){
        try {
            posts = dataSet;
            itemCount = dataSet != null ? dataSet.size() : 0;
            c();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public PostViewHolder createViewHolder(ViewGroup parent,
                                           int viewType) {
        // Inflated with attachToRoot false, so the parent only supplies layout parameters.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_home_item, parent, false);
        return new PostViewHolder(view);
    }

    /**
     * Looks up each child view once when the holder is made, so binding only sets the contents.
     */
    public class PostViewHolder extends RecyclerView.w {
        TextView titleView, bodyView;
        LinearLayout textArea;
        public final View rootView;
        ImageView thumbnailImage, videoBadge;

        public PostViewHolder(View view) {
            super(view);
            rootView = view;
            titleView = (TextView) view.findViewById(R.id.title);
            bodyView = (TextView) view.findViewById(R.id.body);
            textArea = (LinearLayout) view.findViewById(R.id.textArea);
            thumbnailImage = (ImageView) view.findViewById(R.id.imagethumb);
            videoBadge = (ImageView) view.findViewById(R.id.videothumb);
        }
    }
}

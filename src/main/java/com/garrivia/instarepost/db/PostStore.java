/*
 * Wraps the post table with insert, update, delete and read operations that turn Post objects into
 * rows and back. open must run before any of them, since each one uses the database handle that
 * open fetches; close releases it through the helper. Every operation catches and prints its own
 * exceptions, so a failure is only logged and never reaches the caller. Rows are matched by image
 * URL, the table's key.
 */
package com.garrivia.instarepost.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garrivia.instarepost.model.Post;

import java.util.ArrayList;

public class PostStore {

    /**
     * Null until open is called; the operations then throw inside their try blocks, and the
     * exception is only printed.
     */
    private SQLiteDatabase database;
    private PostDatabaseHelper helper;

    public PostStore(Context context){
        helper = new PostDatabaseHelper(context);
    }
    public void open() {
		database = helper.getWritableDatabase();
	}
    
    public void insert(Post p){
    	try {            
            ContentValues values = new ContentValues();
            values.put("content", p.getCaption());
            values.put("imgurl", p.getImgUrl());
            values.put("videourl", p.getVideoUrl());
            values.put("username", p.getUsername());
            values.put("type", p.getType());
            // This saved value is used only when no row with this image URL exists yet; savedurl
            // is then never put, so the new row holds NULL there.
            values.put("saved", p.getSaved());
            // Replace deletes any row with the same imgurl and inserts a new one, so a post that
            // is stored again takes the saved flag and URL of the row it replaces.
            Cursor old = database.rawQuery("select saved, savedurl from instaposts where imgurl=?", new String[]{p.getImgUrl()});
            if (old.moveToFirst()) {
                values.put("saved", old.getString(0));
                values.put("savedurl", old.getString(1));
            }
            old.close();
            database.replace(PostDatabaseHelper.TABLE_NAME, null, values);
            
        } catch (Exception e) {
            Log.d("insert","insert more Posts failed");
            e.printStackTrace();
        }
    	
    }

    /**
     * Removes the row keyed by this image URL, which is bound as a parameter; if no row matches,
     * nothing is deleted.
     */
    public void deleteByImgUrl(String imgUrl){
        try {
            String sql = "delete from " + PostDatabaseHelper.TABLE_NAME + " where "
                    + "imgurl" + "=?";
            database.execSQL(sql, new Object[]{imgUrl});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void close() {
    	helper.close();
	}
    
    /**
     * Each column is read in its own try, so one bad column leaves only that field at the Post
     * constructor's default. A missing column makes getColumnIndex return -1, getString then
     * throws, and the default stays. A SQL NULL, by contrast, does not throw and sets the field to
     * null, as with savedurl on rows inserted without one.
     */
    private static Post cursorToPost(Cursor cursor) {
        Post post  = new Post();
        try{
            post.setCaption(cursor.getString(cursor.getColumnIndex("content")));
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            post.setImgUrl(cursor.getString(cursor.getColumnIndex("imgurl")));
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            post.setVideoUrl(cursor.getString(cursor.getColumnIndex("videourl")));
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            post.setUsername(cursor.getString(cursor.getColumnIndex("username")));
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            post.setType(cursor.getString(cursor.getColumnIndex("type")));
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            post.setSaved(cursor.getString(cursor.getColumnIndex("saved")));
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            post.setSavedUrl(cursor.getString(cursor.getColumnIndex("savedurl")));
        }catch (Exception e){
            e.printStackTrace();
        }
        return post;
    }

    /**
     * Changes only the saved flag and saved URL of the row whose imgurl matches; if none matches,
     * nothing is written and no row is added.
     */
    public void update(Post p) {

        try {
            // sqlEscapeString wraps the value in single quotes and doubles any inner ones, so an
            // image URL a'b becomes the literal 'a''b' in the filter.
            String filter = "imgurl=" + DatabaseUtils.sqlEscapeString(p.getImgUrl());
            ContentValues args = new ContentValues();
            args.put("saved", p.getSaved());
            args.put("savedurl", p.getSavedUrl());
            database.update("instaposts", args, filter, null);
        } catch (Exception e) {
            Log.d("update","insert more Posts failed");
            e.printStackTrace();
        }
    }

    /**
     * Returns null, not an empty list, when the table is empty, when open was not called, or when
     * the query fails, so callers must check for null.
     */
    public ArrayList<Post> getAll() {
        ArrayList <Post> postArray = null;
        try {
            String selectQuery = "select * from instaposts" ;
            Cursor cursor = database.rawQuery(selectQuery, null);
            // Walks from the last row back to the first, so index 0 goes to the row the query
            // returns last: with rows A, B, C the list is C, B, A with indexes 0, 1, 2.
            cursor.moveToLast();
            if(cursor.getCount()== 0){
                cursor.close();
                return null;
            }
            // looping through all rows and adding to list
            ArrayList<Post> items = new ArrayList<Post>();
            int index = 0;
            while (!cursor.isBeforeFirst()) {
                try {
                    Post item = cursorToPost(cursor);
                    try {
                        assert item != null;
                        item.setIndex(index);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    items.add(item);
                    // Reached only after a successful add, so a row that throws is skipped without
                    // using up an index.
                    index++;
                }catch (Exception e){
                    e.printStackTrace();
                }
                cursor.moveToPrevious();
            }
            cursor.close();
            postArray = items;
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return postArray;
    }
}

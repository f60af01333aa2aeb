/*
 * Runs PostStore against Robolectric's SQLite in one ordered scenario: insert, update, re-insert
 * of a known image URL, then delete, reading getAll after each step. Later assertions depend on
 * the rows that earlier steps left, so the steps can't be reordered.
 */
package com.garrivia.instarepost.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garrivia.instarepost.model.Post;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PostStoreTest {

    private static Post post(String user, String imgUrl) {
        Post post = new Post();
        post.setUsername(user);
        post.setImgUrl(imgUrl);
        return post;
    }

    @Test
    public void storeKeepsOneRowPerImageUpdatesDeletesAndListsNewestFirst() {
        PostStore store = new PostStore(RuntimeEnvironment.getApplication());
        store.open();
        // An empty table gives null rather than an empty list.
        assertNull("empty store", store.getAll());

        Post first = post("alice", "http://img.example/1.jpg");
        store.insert(first);
        store.insert(post("bob", "http://img.example/2.jpg"));
        first.setSaved("true");
        first.setSavedUrl("/pictures/alice_1.jpg");
        // update is handed the same object that was inserted, now with the saved flag and path
        // set.
        store.update(first);
        List<Post> posts = store.getAll();
        // Newest first: bob was inserted after alice, and the update does not move alice's row up.
        assertEquals("bob", posts.get(0).getUsername());
        assertEquals("alice", posts.get(1).getUsername());
        assertEquals("true", posts.get(1).getSaved());
        assertEquals("/pictures/alice_1.jpg", posts.get(1).getSavedUrl());

        // This has the same image URL as alice's row, so the store replaces that row instead of
        // adding one. It is listed first as the newest and keeps the saved flag and path, although
        // the new post sets neither.
        store.insert(post("alice again", "http://img.example/1.jpg"));
        posts = store.getAll();
        assertEquals("one row per image URL", 2, posts.size());
        assertEquals("alice again", posts.get(0).getUsername());
        assertEquals("stored again: still saved", "true", posts.get(0).getSaved());
        assertEquals("/pictures/alice_1.jpg", posts.get(0).getSavedUrl());

        // Rows are deleted by image URL, which the store keeps unique.
        store.deleteByImgUrl("http://img.example/1.jpg");
        posts = store.getAll();
        assertEquals(1, posts.size());
        assertEquals("bob", posts.get(0).getUsername());
        store.close();
    }
}

/*
 * Checks that viewed goods ids are kept per logged-in member. While logged out nothing is saved
 * and getGoodsIds returns null. A repeated id is stored once, with insertion order kept. After
 * switching logins, each member sees only their own list.
 */
package com.example.lihanqing.truckdriver.database;

import static org.junit.Assert.*;

import com.example.lihanqing.truckdriver.AppTest;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class GoodsIdStoreTest extends AppTest {

    @Test
    public void keepsViewedIdsInTheMembersOwnTable() throws Exception {
        GoodsIdStore.saveGoodsId("7");
        assertNull(GoodsIdStore.getGoodsIds()); // logged out: nothing kept
        logIn("13655500061");
        assertEquals(Collections.emptyList(), GoodsIdStore.getGoodsIds());
        GoodsIdStore.saveGoodsId("7");
        GoodsIdStore.saveGoodsId("7");
        GoodsIdStore.saveGoodsId("8");
        assertEquals(Arrays.asList("7", "8"), GoodsIdStore.getGoodsIds());
        logIn("13655500062");
        assertEquals(Collections.emptyList(), GoodsIdStore.getGoodsIds());
        logIn("13655500061");
        assertEquals(Arrays.asList("7", "8"), GoodsIdStore.getGoodsIds());
    }
}

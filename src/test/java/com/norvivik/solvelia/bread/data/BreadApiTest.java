package com.norvivik.solvelia.bread.data;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * BreadActivityExt.initialize hands the server URL to BreadApi once at start; every bread request
 * then uses the absolute paths.
 */
public class BreadApiTest {

    private String[] saved;

    @Before
    public void save() {
        saved = new String[]{BreadApi.PREPARE_GRAB_BREAD, BreadApi.GET_ACTIVITY_AREA,
                BreadApi.GET_BREAD_SHOPS, BreadApi.GRAB_BREAD};
    }

    @After
    public void restore() {
        BreadApi.PREPARE_GRAB_BREAD = saved[0];
        BreadApi.GET_ACTIVITY_AREA = saved[1];
        BreadApi.GET_BREAD_SHOPS = saved[2];
        BreadApi.GRAB_BREAD = saved[3];
    }

    @Test
    public void initUrlPrefixesEveryPathWithTheServer() {
        BreadApi.PREPARE_GRAB_BREAD = "/shopWs/v2/activity/bread/prepareGrab";
        BreadApi.GET_ACTIVITY_AREA = "/shopWs/activity/bread/area";
        BreadApi.GET_BREAD_SHOPS = "/shopWs/activity/bread/shop";
        BreadApi.GRAB_BREAD = "/shopWs/v2/activity/bread/account/%s/grab";

        BreadApi.initURL("http://guide.test");

        assertEquals("http://guide.test/shopWs/v2/activity/bread/prepareGrab", BreadApi.PREPARE_GRAB_BREAD);
        assertEquals("http://guide.test/shopWs/activity/bread/area", BreadApi.GET_ACTIVITY_AREA);
        assertEquals("http://guide.test/shopWs/activity/bread/shop", BreadApi.GET_BREAD_SHOPS);
        assertEquals("http://guide.test/shopWs/v2/activity/bread/account/88/grab",
                String.format(BreadApi.GRAB_BREAD, "88"));
    }
}

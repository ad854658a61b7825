package com.norvivik.solvelia.shop.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.norvivik.solvelia.app.db.InitDBHelper;
import com.norvivik.solvelia.guide.model.City;
import com.norvivik.solvelia.shop.ShopModule;
import com.norvivik.solvelia.shop.ShopModule_ProvidesCityFacadeFactory;
import com.norvivik.solvelia.shop.ShopTestComponent;
import com.norvivik.solvelia.shop.dao.impl.SHKCityDaoImpl;
import com.norvivik.solvelia.skeleton.db.CityFacade;
import com.norvivik.solvelia.skeleton.db.SimpleSQLiteHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * The city DAO over the app's basic database (citys_table, as InitDBHelper fills it): zone names,
 * the city code the guide asks for, and the shared helper left open for its other users.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShopCityDaoTest {

    private SimpleSQLiteHelper basicData;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        basicData = new SimpleSQLiteHelper(app, null, null, 1) {
            @Override public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table citys_table (id integer primary key, parent_id integer, name text,"
                        + " level_num integer, is_last_level integer, order_num integer, is_host integer,"
                        + " city_character text, status integer, latitude real, longitude real, version integer)");
                Object[][] rows = {
                        {1, 0, "广东省", 1, 0, "G"}, {2, 1, "广州市", 2, 0, "G"}, {3, 2, "天河区", 3, 1, "T"},
                        {4, 0, "北京市", 1, 0, "B"}, {5, 4, "北京市", 2, 0, "B"}, {6, 5, "朝阳区", 3, 1, "C"},
                        {7, 0, "浙江省", 1, 0, "Z"}, {8, 7, "广州市", 2, 0, "G"},
                };
                for (Object[] r : rows) {
                    db.execSQL("insert into citys_table (id, parent_id, name, level_num, is_last_level, order_num,"
                            + " is_host, city_character, status) values (?,?,?,?,?,0,0,?,1)", r);
                }
            }

            @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        Map<String, Object> component = new HashMap<>();
        component.put("app", app);
        component.put("basicDataHelper", basicData);
        ShopTestComponent.install(component);
    }

    @After
    public void tearDown() {
        basicData.close();
    }

    @Test
    public void zoneNamesJoinProvinceCityAndRegionOnce() {
        SHKCityDaoImpl dao = new SHKCityDaoImpl(RuntimeEnvironment.getApplication());
        assertEquals("广东省广州市天河区", dao.getZone(1, 2, 3));
        // a municipality is named once
        assertEquals("北京市朝阳区", dao.getZone(4, 5, 6));
        // an unknown code gives no zone
        assertNull(dao.getZone(1, 2, 99));
    }

    @Test
    public void theCityCodeIsTheCityUnderThatProvince() {
        CityFacade cities = ShopModule_ProvidesCityFacadeFactory.create(new ShopModule()).get();
        assertEquals(2, cities.cityCode("广东省", "广州市"));
        assertEquals(8, cities.cityCode("浙江省", "广州市"));
        assertEquals(-1, cities.cityCode("广东省", "杭州市"));
    }

    @Test
    public void searchingLeavesTheSharedDatabaseOpen() {
        SQLiteDatabase inUse = basicData.getWritableDatabase();
        SHKCityDaoImpl dao = new SHKCityDaoImpl(RuntimeEnvironment.getApplication());
        assertEquals(2, dao.searchCitiesByLikeName("广州").size());
        assertEquals(2, dao.findCity("广东省", "广州").getId());
        assertTrue(inUse.isOpen());
    }

    @Test
    public void theStartUpAreaUpdateLeavesTheSharedDatabaseOpen() {
        SQLiteDatabase inUse = basicData.getWritableDatabase();
        City city = new City();
        city.id = 3;
        city.parentid = 2;
        city.name = "天河区";
        city.pinyin = "T";
        assertEquals(0, new InitDBHelper().updateArea("REPLACE INTO citys_table(id,parent_id,name,level_num,is_last_level,"
                + "order_num,is_host,city_character,status,latitude,longitude,version)values(?,?,?,?,?,?,?,?,?,?,?,?)",
                java.util.Collections.singletonList(city)));
        assertTrue(inUse.isOpen());
    }
}

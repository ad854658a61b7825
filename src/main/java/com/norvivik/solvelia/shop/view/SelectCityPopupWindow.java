/*
 * A three-level province/city/district picker built from three wheels fed by the city DAO.
 * Construction loads the level-1 provinces and the first child at each level below, so the picker
 * starts on the first province, its first city and that city's first district. Moving a wheel
 * reloads the lists beneath it, resets them to index 0 and keeps the province, city and area
 * fields in step. setSelectPosition jumps to a stored zone code while locationMode silences those
 * listeners. Confirm builds the id list and address text, dismisses, then calls the confirm
 * listener.
 */
package com.norvivik.solvelia.shop.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.norvivik.solvelia.common.util.KeyboardUtils;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.adapter.PopCityAdapter;
import com.norvivik.solvelia.shop.dao.ICityDao;
import com.norvivik.solvelia.shop.dao.impl.SHKCityDaoImpl;
import com.norvivik.solvelia.shop.model.SHKCity;
import com.norvivik.solvelia.shop.utils.StringUtil;
import com.norvivik.solvelia.shop.wheelview.TosAdapterView;
import com.norvivik.solvelia.shop.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

public class SelectCityPopupWindow extends PopupWindow {

    private Context mContext;
    
    /**
     * These are the lists currently backing the three adapters; the city and district lists are
     * replaced whenever a higher wheel moves.
     */
    private List<SHKCity> pList;
    private List<SHKCity> cList;
    private List<SHKCity> rList;
    private PopCityAdapter pAdapter;
    private PopCityAdapter cAdapter;
    private PopCityAdapter rAdapter;
    
    private WheelView pView;
    private WheelView cView;
    private WheelView rView;
    
    /**
     * These are the current picks; city and area become null when the chosen parent has no
     * children, which blocks confirm.
     */
    private SHKCity province;
    private SHKCity city;
    private SHKCity area;

    private ICityDao cityDao;

    private View mMenuView;
    
    private IConfirmListener listener;
    
    /**
     * This is true only while setSelectPosition runs, so the listeners ignore selection callbacks
     * during that jump instead of resetting the lower wheels to index 0.
     */
    private boolean locationMode;

    public SelectCityPopupWindow(Activity context) {
        super(context);
        this.mContext = context;
        cityDao = new SHKCityDaoImpl(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.shk_select_city_view, null);
        
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.shk_AnimBottom);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Unlike the other popups, the threshold here is the top offset of the root view
                // itself, not that of an inner layout.
                int height = mMenuView.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        mMenuView.findViewById(R.id.tv_pop_city_cancel).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }); 
        
        mMenuView.findViewById(R.id.tv_pop_city_confirm).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                //防止未加载完成时就点击
                if (pView.isFillingRunnableFinish() && cView.isFillingRunnableFinish() && rView.isFillingRunnableFinish()
                        && city != null && area != null) {
                    // The ids are ordered province, city, district, which is the same order
                    // setSelectPosition reads, so a confirmed list can be passed back to restore
                    // the picker.
                    List<Integer> zoneCode = new ArrayList<Integer>();
                    zoneCode.add(province.getId());
                    zoneCode.add(city.getId());
                    zoneCode.add(area.getId());
                    String address = StringUtil.spliceAddress(province.getName(), city.getName(), area.getName());
                    // The popup is dismissed before the callback, and the listener is not
                    // null-checked, so it must be set before confirm is tapped.
                    dismiss();
                    listener.onConfirm(address, zoneCode);
                }
            }
        });
        
        initWheelView(context);
    }
    
    public interface IConfirmListener {
        void onConfirm(String address, List<Integer> zoneCode);
    }
    
    public void setIConfirmListenre(IConfirmListener listener) {
        this.listener = listener;
    }
    
    /**
     * zoneCode needs at least three ids. Each level is resolved inside the list loaded for the
     * level above: the matched province's cities are loaded before the city id is searched, and
     * the matched city's districts are loaded before the district id is searched. Within a loop
     * the last match wins, and a level with no match keeps its previous field and list.
     */
    public void setSelectPosition(List<Integer> zoneCode) {
    	locationMode = true;
    	//zoneCode:0-省，1-市，2-区县
    	int provinceId = zoneCode.get(0);
    	int cityId = zoneCode.get(1);
    	int areaId = zoneCode.get(2);
    	
    	//省
    	for (int i = 0; i < pList.size(); i++) {
    		if (pList.get(i).getId() == provinceId) {
    			pView.setSelection(i);
    			cList = cityDao.getChildrenCities(pList.get(i).getId());
    			cAdapter.refreshData(cList);
    			province = pList.get(i);
    		}
    	}
    	//市
    	for (int i = 0; i < cList.size(); i++) {
    		if (cList.get(i).getId() == cityId) {
    			cView.setSelection(i);
    			rList = cityDao.getChildrenCities(cList.get(i).getId());
    			rAdapter.refreshData(rList);
    			city = cList.get(i);
    		}
    	}
    	//区县
    	for (int i = 0; i < rList.size(); i++) {
    		if (rList.get(i).getId() == areaId) {
    			rView.setSelection(i);
    			area = rList.get(i);
    		}
    	}
    	
    	// This is cleared so that wheel moves made by the user update the fields again.
    	locationMode = false;
    }
    
    private void initWheelView(Context context) {
        // Level 1 holds the top-level entries. The get(0) calls require at least one province that
        // has a city, and that city must have a district, or construction throws.
        pList = cityDao.getCitiesByLevel(1);
        cList = cityDao.getChildrenCities(pList.get(0).getId());
        rList = cityDao.getChildrenCities(cList.get(0).getId());
        
        province = pList.get(0);
        city = cList.get(0);
        area = rList.get(0);
        
        pView = (WheelView) mMenuView.findViewById(R.id.wheel1);
        cView = (WheelView) mMenuView.findViewById(R.id.wheel2);
        rView = (WheelView) mMenuView.findViewById(R.id.wheel3);
        
        pAdapter = new PopCityAdapter(context, pList);
        cAdapter = new PopCityAdapter(context, cList);
        rAdapter = new PopCityAdapter(context, rList);
        
        pView.setAdapter(pAdapter);
        cView.setAdapter(cAdapter);
        rView.setAdapter(rAdapter);
        
        pView.setCallbackDuringFling(false);
        cView.setCallbackDuringFling(false);
        rView.setCallbackDuringFling(false);
        
        pView.setUnselectedAlpha(0.5f);
        cView.setUnselectedAlpha(0.5f);
        rView.setUnselectedAlpha(0.5f);
        
        // A province change reloads its cities and picks the first city and that city's first
        // district. If the province has no cities, city and area are cleared and the district
        // wheel is emptied.
        pView.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(TosAdapterView<?> parent, View view, int position,
                    long id) {
            	if (!locationMode) {
                    province = pList.get(position);
                    cList = cityDao.getChildrenCities(province.getId());
                    if (cList != null && cList.size() > 0) {
                        city = cList.get(0);
                        cAdapter.refreshData(cList);
                        
                        rList = cityDao.getChildrenCities(cList.get(0).getId());
                        rAdapter.refreshData(rList);
                        // The district list may be null or empty, and then area is null, which
                        // keeps confirm inactive.
                        area = rList != null && rList.size() > 0 ? rList.get(0) : null;
                        
                        // The lower wheels are moved back to the top so the items shown match the
                        // city and area fields just set.
                        cView.setSelection(0);
                        rView.setSelection(0);
                        
                    } else {
                        city = null;
                        area = null;
                        cAdapter.refreshData(cList);
                        rAdapter.refreshData(null);
                    }
                }
            }
            
            @Override
            public void onNothingSelected(TosAdapterView<?> parent) {
                
            }
        });
        
        cView.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(TosAdapterView<?> parent, View view, int position,
                    long id) {

            	if (!locationMode) {
                    // A city change reloads only the district wheel; area becomes its first entry,
                    // or null when the city has no districts.
                    city = cList.get(position);
                    rList = cityDao.getChildrenCities(city.getId());
                    rAdapter.refreshData(rList);
                    if (rList != null && rList.size() > 0) {
                        rView.setSelection(0);
                        ((PopCityAdapter)rView.getAdapter()).notifyDataSetChanged();
                        area = rList.get(0);
                    } else {
                        area = null;
                    }
                }
            }
            
            @Override
            public void onNothingSelected(TosAdapterView<?> parent) {
                
            }
        });
        
        rView.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(TosAdapterView<?> parent, View view, int position,
                    long id) {
            	// The district wheel updates only area and triggers no further reloads.
            	if (!locationMode)
            		area = rList.get(position);
            }
            
            @Override
            public void onNothingSelected(TosAdapterView<?> parent) {
                
            }
        });
    }

    @Override
    public void showAtLocation(@NonNull View parent, int gravity, int x, int y) {
        // The soft keyboard is hidden first so it does not stay open over the picker.
        KeyboardUtils.hideKeyboard(parent);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // Same keyboard handling for the anchored form of showing the popup.
        KeyboardUtils.hideKeyboard(anchor);
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }
    
    
}

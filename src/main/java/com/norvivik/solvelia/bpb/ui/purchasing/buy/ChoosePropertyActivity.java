/*
 * Lets a buyer pick one variant of a product, through up to three levels of property tags, and a
 * quantity, then opens the order confirmation screen with the chosen SKU and its unit price.
 * actionView packs the product data into intent extras, and onCreate reads them back and starts a
 * background fetch of the SKU tree. renderProperty turns that tree into one deduplicated tag list
 * per level, and initFlowLayout binds those lists to three TagFlowLayouts. Tag clicks narrow what
 * the next level down allows and pass the chosen SkuInfo to updateUI, which sets prices, stock,
 * quantity bounds and the commit button. A stock-change event on the UI bus triggers a refetch,
 * and quantity, tag positions and the commit state are saved and replayed across recreation.
 */
package com.norvivik.solvelia.bpb.ui.purchasing.buy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.bpb.BpbModel;
import com.norvivik.solvelia.bpb.R;
import com.norvivik.solvelia.bpb.event.ProductStoreChangedEvent;
import com.norvivik.solvelia.bpb.model.BPBProductPricesSection;
import com.norvivik.solvelia.bpb.model.ImageUri;
import com.norvivik.solvelia.bpb.model.SkuInfo;
import com.norvivik.solvelia.bpb.model.SkuInfoNode;
import com.norvivik.solvelia.bpb.model.SkuTree;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.norvivik.solvelia.bpb.widget.NumberInput;
import com.norvivik.solvelia.bpb.widget.ProductPriceView;
import com.norvivik.solvelia.bpb.widget.tag.FlowLayout;
import com.norvivik.solvelia.bpb.widget.tag.TagFlowLayout;
import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.task.ProgressDialogTask;
import com.norvivik.solvelia.common.util.Units;
import com.norvivik.solvelia.common.widget.Toasts;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.skeleton.app.BaseActivity;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ChoosePropertyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Builds the launch intent. Both price lists are copied into new ArrayLists so they can travel
     * as serializable extras, and a null argument becomes an empty list, so onCreate gets a
     * non-null list from these two keys when started through here.
     */
    public static Intent actionView(Context context, String productId, String productImage, String productName,
                                    String sellerId, String shopName, List<BPBProductPricesSection> wholesalePriceSections,
                                    List<BPBProductPricesSection> agentPriceSections, boolean hasAgent) {
        ArrayList<BPBProductPricesSection> wholesalePriceList = new ArrayList<>();
        if (wholesalePriceSections != null) {
            wholesalePriceList.addAll(wholesalePriceSections);
        }
        ArrayList<BPBProductPricesSection> agentPriceList = new ArrayList<>();
        if (agentPriceSections != null) {
            agentPriceList.addAll(agentPriceSections);
        }
        return new Intent(context, ChoosePropertyActivity.class)
                .putExtra(EXTRA_PRODUCT_ID, productId)
                .putExtra(EXTRA_PRODUCT_IMAGE, productImage)
                .putExtra(EXTRA_PRODUCT_NAME, productName)
                .putExtra(EXTRA_SELLER_ID, sellerId)
                .putExtra(EXTRA_SHOP_NAME, shopName)
                .putExtra(EXTRA_WHOLE_SALE, wholesalePriceList)
                .putExtra(EXTRA_AGENT, agentPriceList)
                .putExtra(EXTRA_HAS_AGENT, hasAgent);
    }

    /**
     * Extra keys shared by actionView and onCreate; the writer and the reader must use the same
     * constant for each value.
     */
    private static final String EXTRA_PRODUCT_ID = "extra_product_id";
    private static final String EXTRA_PRODUCT_IMAGE = "extra_product_image";
    private static final String EXTRA_PRODUCT_NAME = "extra_product_name";
    private static final String EXTRA_SELLER_ID = "extra_seller_id";
    private static final String EXTRA_SHOP_NAME = "extra_shop_name";
    private static final String EXTRA_WHOLE_SALE = "extra_whole_sale";
    private static final String EXTRA_AGENT = "extra_agent";
    private static final String EXTRA_HAS_AGENT = "extra_has_agent";
    /**
     * Every node visited at each level during renderProperty, including ones repeated by name;
     * renderProperty appends to these lists and never clears them, so a refetch adds to what is
     * already there.
     */
    private List<SkuInfoNode> allColorList = new ArrayList<>();
    private List<SkuInfoNode> allSizeList = new ArrayList<>();
    private List<SkuInfoNode> allStyleList = new ArrayList<>();
    /**
     * One node per distinct name at each level, in first-seen order. They back the three tag
     * adapters, so a tag position is an index into these lists, and checkData uses their sizes to
     * decide which levels need a choice. renderProperty clears them at its start.
     */
    private List<SkuInfoNode> colorValue = new ArrayList<>();
    private List<SkuInfoNode> sizeValue = new ArrayList<>();
    private List<SkuInfoNode> styleValue = new ArrayList<>();
    /**
     * Null until initFlowLayout creates them, and the size and style adapters stay null when that
     * level has no values, which is why several listeners and onRestore check for null first.
     */
    private PropertyTagAdapter colorTagAdapter;
    private PropertyTagAdapter sizeTagAdapter;
    private PropertyTagAdapter styleTagAdapter;
    private TagFlowLayout colorFlowLayout;
    private TagFlowLayout sizeFlowLayout;
    private TagFlowLayout styleFlowLayout;
    private String productId;
    private boolean hasAgent;
    private String shopName;
    /**
     * First tier of the current SKU's agent and wholesale price lists, set by updateUI. Its min is
     * the smallest quantity for which commit can be enabled.
     */
    private BPBProductPricesSection firstAgentPrice = null;
    private BPBProductPricesSection firstWholesalePrice = null;
    /**
     * Unit price handed to the order screen. updateUI sets it from the first tier, and the
     * quantity listener recomputes it from the tier that matches the new amount.
     */
    private double singlePrice = 0;
    /**
     * SKU currently shown; null until updateUI runs with a SKU, and while it is null the quantity
     * listener does nothing.
     */
    private SkuInfo skuInfo = null;
    /**
     * Becomes true once a stock-change event has triggered a refetch. From then on initFlowLayout
     * stops preselecting tags and clears the chosen names instead.
     */
    private boolean isStoreChanged = false;
    /**
     * The bundle last written by onSaveInstanceState, which onResume replays through onRestore. It
     * is null before the first save, so onRestore then does nothing.
     */
    private Bundle savedInstanceState = null;
    private LinearLayout agentLayout;
    private ProductPriceView wholesalePrice;
    private ProductPriceView agentPrice;
    private ImageView authFlag;
    private TextView store;
    private Button commit;
    private NumberInput numberInput;
    private LinearLayout sizeLayout;
    private LinearLayout styleLayout;
    private TextView colorPropertyName;
    private TextView sizePropertyName;
    private TextView stylePropertyName;
    private ImageView productIcon;
    private TextView productName;
    private TextView productPrice;
    private TextView title;
    private Toolbar toolbar;
    /**
     * SKU id and the chosen name at each level. getSkuString prints the names and checkData
     * rejects commit while a needed name is empty.
     */
    private String skuId;
    private String sellerId;
    private String productImageUrl;
    private String colorNameValue;
    private String sizeNameValue;
    private String styleNameValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bpb_activity_choose_standard);

        toolbar = ViewFinder.findView(this, R.id.app_toolbar);
        NavHelper.setupToolbarNav(this, toolbar);
        // initView must run first, because the lines below write into the views it looks up.
        initView();

        // Subscribes to ProductStoreChangedEvent; onDestroy unregisters.
        BpbModel.uiBus().register(this);
        productId = getIntent().getStringExtra(EXTRA_PRODUCT_ID);
        productName.setText(getIntent().getStringExtra(EXTRA_PRODUCT_NAME));
        sellerId = getIntent().getStringExtra(EXTRA_SELLER_ID);
        shopName = getIntent().getStringExtra(EXTRA_SHOP_NAME);
        productImageUrl = getIntent().getStringExtra(EXTRA_PRODUCT_IMAGE);
        hasAgent = getIntent().getBooleanExtra(EXTRA_HAS_AGENT, false);
        // The wholesale tiers are shown whatever the list holds, but the agent row only appears
        // when its list has at least one tier.
        ArrayList<BPBProductPricesSection> wholesalePriceSections = (ArrayList<BPBProductPricesSection>) getIntent().getSerializableExtra(EXTRA_WHOLE_SALE);
        ArrayList<BPBProductPricesSection> agentPriceSections = (ArrayList<BPBProductPricesSection>) getIntent().getSerializableExtra(EXTRA_AGENT);
        wholesalePrice.setSectionList(wholesalePriceSections);
        wholesalePrice.updateNodeView();
        if (agentPriceSections != null && agentPriceSections.size() > 0) {
            agentLayout.setVisibility(View.VISIBLE);
            agentPrice.setSectionList(agentPriceSections);
            agentPrice.updateNodeView();
        }
        ImageUri.load(this, new ImageUri(productImageUrl)).
                placeholder(R.drawable.bpb_ic_placeholder_small).
                error(R.drawable.bpb_ic_placeholder_small).into(productIcon);
        // The property tree is fetched on every creation. Until it arrives the tag adapters stay
        // null, so onRestore skips every tag selection.
        getProductProperty(productId);
        // Commit starts disabled; only updateUI or the quantity listener enable it.
        updateCommitUI(false);
    }

    /**
     * Looks up every view and puts the screen in an empty state: blank name and price, stock 0,
     * quantity max 0 and no agent flag. The commit click goes to onClick.
     */
    private void initView() {
        title = ViewFinder.findView(this, R.id.app_toolbar_title);
        title.setText("选择规格参数");
        productIcon = ViewFinder.findView(this, R.id.product_icon);
        productName = ViewFinder.findView(this, R.id.product_name);
        productName.setText("");
        productPrice = ViewFinder.findView(this, R.id.product_price);
        productPrice.setText("");
        authFlag = ViewFinder.findView(this, R.id.auth_flag);
        authFlag.setVisibility(View.GONE);
        store = ViewFinder.findView(this, R.id.product_store);
        store.setText(getString(R.string.bpb_product_store, 0));
        wholesalePrice = ViewFinder.findView(this, R.id.whole_sale_prices);
        agentPrice = ViewFinder.findView(this, R.id.agent_price);
        agentLayout = ViewFinder.findView(this, R.id.agent_price_layout);
        commit = ViewFinder.findView(this, R.id.commit);
        commit.setOnClickListener(this);
        numberInput = ViewFinder.findView(this, R.id.number_input);
        numberInput.setMax(0);
        // Commit is enabled only when a SKU is chosen, the new amount does not exceed stock, and
        // the amount reaches the first tier's min. Agent tiers are used when hasAgent is set and
        // the SKU has them, and wholesale tiers otherwise. Example: stock 100 with wholesale tiers
        // at 10 and 50. An amount of 5 disables commit, 20 enables it at the tier-10 price, and
        // 120 disables it.
        numberInput.setOnValueChangeListener(new NumberInput.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberInput picker, int oldVal, int newVal) {
                if (skuInfo != null) {
                    if (newVal > skuInfo.store) {
                        updateCommitUI(false);
                    } else {
                        if (hasAgent && firstAgentPrice != null) {
                            if (newVal < firstAgentPrice.min) {
                                updateCommitUI(false);
                            } else {
                                updateCommitUI(true);
                                singlePrice = getSinglePrice(skuInfo.agentPrices, newVal);
                            }
                        } else {
                            // When neither tier list applies, the button state and singlePrice are
                            // left as they were.
                            if (firstWholesalePrice != null) {
                                if (newVal < firstWholesalePrice.min) {
                                    updateCommitUI(false);
                                } else {
                                    updateCommitUI(true);
                                    singlePrice = getSinglePrice(skuInfo.wholesalePrices, newVal);
                                }
                            }
                        }
                    }
                }
            }
        });
        // The property1 row is always visible. The property2 and property3 rows become visible
        // only in initFlowLayout, when those levels have values.
        styleLayout = ViewFinder.findView(this, R.id.property3_layout);
        sizeLayout = ViewFinder.findView(this, R.id.property2_layout);
        colorPropertyName = ViewFinder.findView(this, R.id.property1_name);
        sizePropertyName = ViewFinder.findView(this, R.id.property2_name);
        stylePropertyName = ViewFinder.findView(this, R.id.property3_name);
        colorFlowLayout = ViewFinder.findView(this, R.id.product_color);
        sizeFlowLayout = ViewFinder.findView(this, R.id.product_size);
        styleFlowLayout = ViewFinder.findView(this, R.id.product_style);
        ViewFinder.findView(this, R.id.whole_sale_prices_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Loads the SKU tree off the main thread behind a progress dialog that shows a loading
     * message, then renders it in onSuccess. The parameter shadows the field, so a refetch from
     * onEvent uses the event's product id.
     */
    private void getProductProperty(final String productId) {
        new ProgressDialogTask<Void, Void, SkuTree>(getSupportFragmentManager(), null) {
            @Override
            protected SkuTree doTask(Void... params) throws Exception {
                return BpbModel.model().getProductProperty(productId);
            }

            @Override
            protected void onSuccess(SkuTree skuTree) {
                super.onSuccess(skuTree);
                renderProperty(skuTree);
            }

            @Override
            protected void onException(Exception e) {
                // On failure the user sees a network error toast, the screen finishes, and the
                // quantity input is set to max 0 and disabled.
                super.onException(e);
                Toasts.show(ChoosePropertyActivity.this, e, R.string.bpb_network_error);
                finish();
                numberInput.setMax(0);
                numberInput.setEnabled(false);
            }

            @Override
            protected void onStart() {
                super.onStart();
                showIndeterminate("正在载入");
            }
        }.executeOnDefaultThreadPool();
    }

    /**
     * Walks up to three levels below the root: the root's children become level one (the color
     * list), their children level two and those children level three. A node's children are only
     * visited when it has some and its childrenTitle is not empty. Each level keeps the first node
     * seen for each name. For example, colors Red and Blue that both have sizes S and M give
     * colorValue [Red, Blue] and sizeValue [S, M], and the S and M nodes kept are the ones under
     * Red.
     */
    private void renderProperty(SkuTree skuTree) {
        colorValue.clear();
        sizeValue.clear();
        styleValue.clear();
        if (skuTree != null) {
            SkuInfoNode skuInfoNode = skuTree.skuInfoNode;
            if (skuInfoNode != null) {
                colorPropertyName.setText(skuInfoNode.childrenTitle);
                String sizeString = "";
                String styleString = "";
                if (skuInfoNode.value != null && skuInfoNode.value.size() > 0) {
                    for (SkuInfoNode skuInfoNode1 : skuInfoNode.value) {
                        if (!isContains(colorValue, skuInfoNode1)) {
                            colorValue.add(skuInfoNode1);
                        }
                        // The label for level two comes from the last level-one node visited, and
                        // the level-three label likewise from the last level-two node, not from
                        // the first.
                        sizeString = skuInfoNode1.childrenTitle;
                        allColorList.add(skuInfoNode1);
                        if (skuInfoNode1.value != null && skuInfoNode1.value.size() > 0 && !TextUtils.isEmpty(skuInfoNode1.childrenTitle)) {
                            for (SkuInfoNode skuInfoNode2 : skuInfoNode1.value) {
                                if (!isContains(sizeValue, skuInfoNode2)) {
                                    sizeValue.add(skuInfoNode2);
                                }
                                styleString = skuInfoNode2.childrenTitle;
                                // parent records the name of the node one level up, and only the
                                // searchIn methods read it.
                                skuInfoNode2.parent = skuInfoNode1.name;
                                allSizeList.add(skuInfoNode2);
                                if (skuInfoNode2.value != null && skuInfoNode2.value.size() > 0 && !TextUtils.isEmpty(skuInfoNode2.childrenTitle)) {
                                    for (SkuInfoNode skuInfoNode3 : skuInfoNode2.value) {
                                        if (!isContains(styleValue, skuInfoNode3)) {
                                            styleValue.add(skuInfoNode3);
                                        }
                                        skuInfoNode3.parent = skuInfoNode2.name;
                                        allStyleList.add(skuInfoNode3);
                                    }
                                }
                            }
                        }
                    }
                    initFlowLayout(sizeString, styleString);
                } else {
                    updateUI(skuInfoNode.skuInfo);
                }
            }
        }
    }

    /**
     * Matches on name only, through TextUtils.equals, so two nodes with the same name but
     * different children count as the same. A null list or key gives false.
     */
    private boolean isContains(List<SkuInfoNode> skuInfoNodeList, SkuInfoNode skuInfoNodeKey) {
        boolean containsValue = false;
        if (skuInfoNodeList == null || skuInfoNodeKey == null) {
            return containsValue;
        }
        for (SkuInfoNode skuInfoNodeValue : skuInfoNodeList) {
            if (TextUtils.equals(skuInfoNodeValue.name, skuInfoNodeKey.name)) {
                containsValue = true;
                break;
            }
        }
        return containsValue;
    }

    /**
     * Creates an adapter for each level that has values and shows each level's first SKU through
     * initProductPriceView. Every one of those calls resets the price views first, so the last
     * level with a SKU is the one that stays on screen.
     */
    private void initFlowLayout(String sizeString, String styleString) {
        colorTagAdapter = new PropertyTagAdapter(this, colorValue.toArray(new SkuInfoNode[colorValue.size()]));
        colorFlowLayout.setAdapter(colorTagAdapter);
        initProductPriceView(colorValue);
        if (sizeValue.size() > 0) {
            sizePropertyName.setText(sizeString);
            sizeLayout.setVisibility(View.VISIBLE);
            sizeTagAdapter = new PropertyTagAdapter(this, sizeValue.toArray(new SkuInfoNode[sizeValue.size()]));
            sizeFlowLayout.setAdapter(sizeTagAdapter);
            initProductPriceView(sizeValue);
        }
        if (styleValue.size() > 0) {
            stylePropertyName.setText(styleString);
            styleLayout.setVisibility(View.VISIBLE);
            styleTagAdapter = new PropertyTagAdapter(this, styleValue.toArray(new SkuInfoNode[styleValue.size()]));
            styleFlowLayout.setAdapter(styleTagAdapter);
            initProductPriceView(styleValue);
        }
        // The adapter holds first-seen nodes, so the clicked tag is swapped by name for the node
        // in the enable set that the size click narrowed. That way the SKU shown belongs to the
        // chosen color and size rather than to the first branch. A leaf updates the prices, and a
        // node that still has children is disabled when it is not in the enable set.
        styleFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                resetUI();
                SkuInfoNode skuInfoNode = styleTagAdapter.getItem(position);
                if (styleTagAdapter.getEnableSet() != null && styleTagAdapter.getEnableSet().size() > 0) {
                    SkuInfoNode skuInfoNode2 = styleTagAdapter.getSelectedFromEnableSet(skuInfoNode.name);
                    skuInfoNode = skuInfoNode2;
                }
                if (skuInfoNode.value != null && skuInfoNode.value.size() > 0) {
                    List<SkuInfoNode> styleEnableSet = styleTagAdapter.getEnableSet();
                    if (styleEnableSet != null && !isContains(styleEnableSet, skuInfoNode)) {
                        view.setEnabled(false);
                        view.setClickable(false);
                    }
                } else {
                    SkuInfo skuInfo = skuInfoNode.skuInfo;
                    updateUI(skuInfo);
                }
                styleNameValue = skuInfoNode.name;
                return true;
            }
        });
        sizeFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                resetUI();
                // Clearing the style name makes checkData reject commit until a style name is
                // recorded again.
                styleNameValue = "";
                SkuInfoNode skuInfoNode = sizeTagAdapter.getItem(position);
                if (sizeTagAdapter.getEnableSet() != null && sizeTagAdapter.getEnableSet().size() > 0) {
                    SkuInfoNode skuInfoNode2 = sizeTagAdapter.getSelectedFromEnableSet(skuInfoNode.name);
                    skuInfoNode = skuInfoNode2;
                }
                if (skuInfoNode.value != null && skuInfoNode.value.size() > 0) {
                    // As in the style listener, the clicked size is resolved by name within the
                    // enable set the color click set. Its children become the allowed styles, and
                    // the first of them is shown and preselected.
                    List<SkuInfoNode> styleEnableSet = skuInfoNode.value;
                    List<SkuInfoNode> sizeEnableSet = sizeTagAdapter.getEnableSet();
                    if (sizeEnableSet != null && !isContains(sizeEnableSet, skuInfoNode)) {
                        view.setEnabled(false);
                        view.setClickable(false);
                    } else {
                        if (styleTagAdapter != null) {
                            styleTagAdapter.setEnableSet(styleEnableSet);
                        }
                    }
                    if (styleEnableSet.size() > 0) {
                        SkuInfo skuInfo = styleEnableSet.get(0).skuInfo;
                        updateUI(skuInfo);
                        styleFlowLayout.setSelectedView(0);
                    }
                } else {
                    SkuInfo skuInfo = skuInfoNode.skuInfo;
                    updateUI(skuInfo);
                }
                sizeNameValue = skuInfoNode.name;
                return true;
            }
        });
        // A color click clears the size and color names and makes the color's children the allowed
        // sizes. It shows the first size's SKU and preselects the first size and the first style.
        colorFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                resetUI();
                sizeNameValue = "";
                colorNameValue = "";
                SkuInfoNode skuInfoNode = colorTagAdapter.getItem(position);
                if (skuInfoNode.value != null && skuInfoNode.value.size() > 0) {
                    List<SkuInfoNode> sizeEnableSet = skuInfoNode.value;
                    if (sizeTagAdapter != null) {
                        sizeTagAdapter.setEnableSet(sizeEnableSet);
                    }
                    if (sizeEnableSet.size() > 0) {
                        SkuInfo skuInfo = sizeEnableSet.get(0).skuInfo;
                        updateUI(skuInfo);
                        sizeFlowLayout.setSelectedView(0);
                    }
                    if (styleTagAdapter != null) {
                        styleFlowLayout.setSelectedView(0);
                    }
                } else {
                    SkuInfo skuInfo = skuInfoNode.skuInfo;
                    updateUI(skuInfo);
                }
                colorNameValue = skuInfoNode.name;
                return true;
            }
        });
        // On the first render the first color, and the first style when there is one, are
        // preselected. After a stock refresh nothing is preselected and all names are cleared, so
        // checkData fails until the user picks again.
        if (!isStoreChanged) {
            colorFlowLayout.setSelectedView(0);
            if (styleTagAdapter != null) {
                styleFlowLayout.setSelectedView(0);
            }
        } else {
            colorNameValue = "";
            sizeNameValue = "";
            styleNameValue = "";
        }
    }

    /**
     * Shows the SKU of the list's first node after clearing the price views. An empty list, or a
     * first node without a SKU, leaves the views cleared.
     */
    private void initProductPriceView(List<SkuInfoNode> skuInfoNodeList) {
        resetUI();
        if (skuInfoNodeList != null && skuInfoNodeList.size() > 0) {
            if (skuInfoNodeList.get(0) != null && skuInfoNodeList.get(0).skuInfo != null) {
                SkuInfo skuInfo = skuInfoNodeList.get(0).skuInfo;
                updateUI(skuInfo);
            }
        }
    }

    private SparseArray<SkuInfoNode> searchInSizeList(String key) {
        SparseArray<SkuInfoNode> skuInfoNodeList = new SparseArray<>();
        for (SkuInfoNode skuInfoNode : allSizeList) {
            if (!TextUtils.isEmpty(skuInfoNode.parent)) {
                if (TextUtils.equals(skuInfoNode.parent, key)) {
                    skuInfoNodeList.put(sizeValue.indexOf(skuInfoNode.name), skuInfoNode);
                }
            }
        }
        return skuInfoNodeList;
    }

    private SparseArray<SkuInfoNode> searchInStyleList(String key) {
        SparseArray<SkuInfoNode> skuInfoNodeList = new SparseArray<>();
        for (SkuInfoNode skuInfoNode : allStyleList) {
            if (!TextUtils.isEmpty(skuInfoNode.parent)) {
                if (TextUtils.equals(skuInfoNode.parent, key)) {
                    skuInfoNodeList.put(styleValue.indexOf(skuInfoNode.name), skuInfoNode);
                }
            }
        }
        return skuInfoNodeList;
    }

    /**
     * Hides the agent row and the divider and empties both price views; updateUI brings them back
     * when it receives a non-null SKU.
     */
    private void resetUI() {
        agentLayout.setVisibility(View.GONE);
        ViewFinder.findView(this, R.id.divider).setVisibility(View.GONE);
        wholesalePrice.removeAllViews();
        agentPrice.removeAllViews();
    }

    /**
     * Stores the SKU, even a null one, which makes the quantity listener do nothing, and also its
     * id. It then sets the tiers, stock and quantity bounds. The quantity max becomes the stock.
     * If the first tier's min fits in stock, the quantity starts at that min, the min becomes the
     * floor and commit is enabled; otherwise the quantity is 1 and commit is disabled. Example:
     * stock 30 with an agent min of 50 gives a quantity of 1 and a disabled button.
     */
    private void updateUI(SkuInfo skuInfo) {
        this.skuInfo = skuInfo;
        if (skuInfo != null) {
            this.skuId = skuInfo.skuId;
            // The agent row is shown whenever the SKU has agent tiers, even without hasAgent;
            // hasAgent only decides which tiers set the price.
            if (skuInfo.agentPrices != null && skuInfo.agentPrices.size() > 0) {
                firstAgentPrice = skuInfo.agentPrices.get(0);
                agentLayout.setVisibility(View.VISIBLE);
                agentPrice.setSectionList(skuInfo.agentPrices);
                agentPrice.updateNodeView();
            } else {
                firstAgentPrice = null;
            }
            wholesalePrice.setSectionList(skuInfo.wholesalePrices);
            wholesalePrice.updateNodeView();
            ViewFinder.findView(this, R.id.divider).setVisibility(View.VISIBLE);
            if (skuInfo.wholesalePrices != null && skuInfo.wholesalePrices.size() > 0) {
                firstWholesalePrice = skuInfo.wholesalePrices.get(0);
            } else {
                firstWholesalePrice = null;
            }
            store.setText(getString(R.string.bpb_product_store, skuInfo.store));
            numberInput.setMax(skuInfo.store);
            if (hasAgent && firstAgentPrice != null) {
                productPrice.setText(getString(R.string.bpb_product_price_info, firstAgentPrice.min,
                        Units.wrapPrice(firstAgentPrice.price)));
                singlePrice = firstAgentPrice.price;
                if (firstAgentPrice.min <= skuInfo.store) {
                    numberInput.setValue(firstAgentPrice.min);
                    numberInput.setMin(firstAgentPrice.min);
                    updateCommitUI(true);
                } else {
                    numberInput.setValue(1);
                    updateCommitUI(false);
                }
            } else {
                if (firstWholesalePrice != null) {
                    productPrice.setText(getString(R.string.bpb_product_price_info, firstWholesalePrice.min,
                            Units.wrapPrice(firstWholesalePrice.price)));
                    singlePrice = firstWholesalePrice.price;
                    if (firstWholesalePrice.min <= skuInfo.store) {
                        numberInput.setValue(firstWholesalePrice.min);
                        numberInput.setMin(firstWholesalePrice.min);
                        updateCommitUI(true);
                    } else {
                        numberInput.setValue(1);
                        updateCommitUI(false);
                    }
                } else {
                    // With no usable tiers commit stays disabled, and with a stock of 0 the
                    // quantity is not touched.
                    if (skuInfo.store > 0) {
                        numberInput.setValue(1);
                        updateCommitUI(false);
                    }
                }
            }
        }
    }

    /**
     * Returns the price of the tier whose min is at most the amount and below the next tier's min.
     * The last tier covers every amount left over. Example: tiers (1, 10), (10, 8) and (50, 6)
     * give 8 for an amount of 20 and 6 for 60. A null or empty list gives 0, and null entries are
     * skipped. Both callers only ask once the amount has reached the first tier's min.
     */
    private double getSinglePrice(List<BPBProductPricesSection> pricesModelList, int amount) {
        double singlePrice = 0;
        if (pricesModelList != null) {
            int size = pricesModelList.size();
            for (int i = 0; i < size; i++) {
                BPBProductPricesSection currentSection = pricesModelList.get(i);
                BPBProductPricesSection nextSection = currentSection;
                if (i + 1 < size) {
                    nextSection = pricesModelList.get(i + 1);
                }
                if (nextSection == null || currentSection == null) {
                    continue;
                }
                if (currentSection.min <= amount && amount < nextSection.min) {
                    singlePrice = currentSection.price;
                    break;
                } else if (i == size - 1) {
                    // past the last section: the last section's price applies
                    singlePrice = nextSection.price;
                    break;
                }
            }
        }
        return singlePrice;
    }

    /**
     * The enabled state and the background are always set together, so the button's look matches
     * whether it can be pressed.
     */
    private void updateCommitUI(boolean canCommit) {
        commit.setEnabled(canCommit);
        if (canCommit) {
            commit.setBackgroundResource(R.drawable.bpb_control_receiver_address_bg);
        } else {
            commit.setBackgroundResource(R.drawable.bpb_apply_agent_btn_bg);
        }
    }

    /**
     * Builds one "label:name" line for each level whose label is not empty, for example
     * "Color:Red\nSize:M\n". The labels come from the tree's childrenTitle values, and a null name
     * prints as empty.
     */
    private String getSkuString() {
        String sku = "";
        if (!TextUtils.isEmpty(colorPropertyName.getText())) {
            sku = sku + colorPropertyName.getText().toString() + ":" + (colorNameValue == null ? "" : colorNameValue) + "\n";
        }
        if (!TextUtils.isEmpty(sizePropertyName.getText())) {
            sku = sku + sizePropertyName.getText().toString() + ":" + (sizeNameValue == null ? "" : sizeNameValue) + "\n";
        }
        if (!TextUtils.isEmpty(stylePropertyName.getText())) {
            sku = sku + stylePropertyName.getText().toString() + ":" + (styleNameValue == null ? "" : styleNameValue) + "\n";
        }
        return sku;
    }

    /**
     * Stops at the first failing check, shows its toast and returns false. It checks in order: the
     * quantity is above 0, the quantity text is not empty, then each level that has values has a
     * chosen name.
     */
    private boolean checkData() {
        boolean result = false;
        if (numberInput.getValue() <= 0) {
            CustomToast.showToast(this, "购买数量不能为0");
        } else if (TextUtils.isEmpty(numberInput.getText())) {
            CustomToast.showToast(this, "数量低于范围");
        } else if (colorValue != null && colorValue.size() > 0 && TextUtils.isEmpty(colorNameValue)) {
            CustomToast.showToast(this, "请选择购买规格");
        } else if (sizeValue != null && sizeValue.size() > 0 && TextUtils.isEmpty(sizeNameValue)) {
            CustomToast.showToast(this, "请选择购买规格");
        } else if (styleValue != null && styleValue.size() > 0 && TextUtils.isEmpty(styleNameValue)) {
            CustomToast.showToast(this, "请选择购买规格");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Hands the order screen the seller, quantity, product data, the current unit price, the SKU
     * id and the text from getSkuString.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.commit && checkData()) {
            startActivity(MakeSureOrderActivity.actionView(this, sellerId, numberInput.getValue(),
                    productId, productImageUrl, productName.getText() == null ? "" : productName.getText().toString(),
                    singlePrice, skuId, getSkuString(), shopName));
        }
    }

    /**
     * Replays the commit state, agent row, quantity and hasAgent. Tag positions are only applied
     * to levels whose adapter already exists. Missing keys read as false or 0, the Bundle
     * defaults.
     */
    private void onRestore(Bundle savedState) {
        if (savedState != null) {
            updateCommitUI(savedState.getBoolean("commit"));
            agentLayout.setVisibility(savedState.getBoolean("agentLayout") ? View.VISIBLE : View.GONE);
            numberInput.setValue(savedState.getInt("amount"));
            hasAgent = savedState.getBoolean("hasAgent");
            if (colorTagAdapter != null) {
                colorFlowLayout.setSelectedView(savedState.getInt("colorSelected"));
            }
            if (sizeTagAdapter != null) {
                sizeFlowLayout.setSelectedView(savedState.getInt("sizeSelected"));
            }
            if (styleTagAdapter != null) {
                styleFlowLayout.setSelectedView(savedState.getInt("styleSelected"));
            }
        }
    }

    /**
     * Replays the bundle kept from the last onSaveInstanceState before the base class resumes.
     */
    @Override
    protected void onResume() {
        onRestore(savedInstanceState);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        BpbModel.uiBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Ignores events for other products. For this product it refetches the tree, which rebuilds
     * the tag lists and adapters without preselecting any tags.
     */
    @Subscribe
    @Keep
    public void onEvent(ProductStoreChangedEvent event) {
        if (!TextUtils.equals(event.productId, productId)) {
            return;
        }
        isStoreChanged = true;
        getProductProperty(event.productId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // isShown is false when the view or any ancestor is hidden, so this records whether the
        // agent tiers were actually visible.
        outState.putBoolean("agentLayout", agentPrice.isShown());
        outState.putInt("amount", numberInput.getValue());
        outState.putBoolean("commit", commit.isEnabled());
        outState.putBoolean("hasAgent", hasAgent);
        // Only the first selected position of each flow layout is saved, and a level with nothing
        // selected writes no key.
        if (colorFlowLayout.getSelectedList() != null && colorFlowLayout.getSelectedList().size() > 0) {
            outState.putInt("colorSelected", (Integer) colorFlowLayout.getSelectedList().toArray()[0]);
        }
        if (sizeFlowLayout.getSelectedList() != null && sizeFlowLayout.getSelectedList().size() > 0) {
            outState.putInt("sizeSelected", (Integer) sizeFlowLayout.getSelectedList().toArray()[0]);
        }
        if (styleFlowLayout.getSelectedList() != null && styleFlowLayout.getSelectedList().size() > 0) {
            outState.putInt("styleSelected", (Integer) styleFlowLayout.getSelectedList().toArray()[0]);
        }
        // Kept so that onResume can apply the same state again.
        this.savedInstanceState = outState;
    }

    /**
     * Applies the system-provided bundle through onRestore; tag positions only take effect for
     * adapters that already exist at this point.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        onRestore(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

}

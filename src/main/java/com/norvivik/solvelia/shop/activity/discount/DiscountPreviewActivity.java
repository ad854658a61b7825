package com.norvivik.solvelia.shop.activity.discount;

import android.content.Context;
import android.content.Intent;

import com.norvivik.solvelia.shop.ShopModel;
import com.norvivik.solvelia.shop.activity.direct.DirectSellingPreviewActivity;
import com.norvivik.solvelia.shop.model.Discount;

/**
 * 优惠预览界面: shows a discount as customers will see it, on the direct-selling preview's screen;
 * the button publishes it (new) or saves the changes (edit), then opens the discount list.
 */
public class DiscountPreviewActivity extends DirectSellingPreviewActivity {
    private Discount discount;

    /**
     * The discount goes in as a Parcelable extra; isNew picks create versus edit, and productId
     * is used only when editing.
     */
    public static Intent actionView(Context context, Discount discount, boolean isNew, String productId) {
        return new Intent(context, DiscountPreviewActivity.class)
                .putExtra(KEY_DISCOUNT, discount)
                .putExtra(KEY_NEW_OR_EDIT, isNew)
                .putExtra(KEY_PRODUCT_ID, productId);
    }

    @Override
    protected void showDiscount() {
        discount = getIntent().getParcelableExtra(KEY_DISCOUNT);
        if (discount != null) {
            // No discount is shown when the discount price equals the original price or is zero.
            render(discount.imagePath, discount.name, discount.discountPrice, discount.originalPrice,
                    discount.discountPrice == discount.originalPrice || discount.discountPrice == 0, discount.description);
        }
    }

    @Override
    protected void submitNew() throws Exception {
        ShopModel.model().createDiscount(discount);
    }

    /** Saves the previewed discount data over the one of productId. */
    @Override
    protected void submitEdit(String productId) throws Exception {
        ShopModel.model().editDiscount(productId, discount);
    }
}

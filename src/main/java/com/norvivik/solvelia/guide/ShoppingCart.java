/*
 * Holds the products of one shop's cart and produces orders from them. The constructor copies the
 * given products, dropping repeated ids and non-positive quantities, and cloning each one so the
 * cart never shares objects with its caller. `changeProductQuantity` is the only path that edits
 * an existing line; it and `clean` report each real change to `model().shoppingCartChanged`.
 * `toOrder` and `toOrderRequest` build snapshots of the current lines without changing the cart.
 */
package com.norvivik.solvelia.guide;

import android.text.TextUtils;

import com.norvivik.solvelia.guide.data.api.OrderRequest;
import com.norvivik.solvelia.guide.data.api.OrderRequest.Delivery;
import com.norvivik.solvelia.guide.model.Order;
import com.norvivik.solvelia.guide.model.Order.Product;
import com.norvivik.solvelia.guide.model.Shop;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import static com.norvivik.solvelia.guide.DgModel.model;

public class ShoppingCart {
  /**
   * Must be non-null with a non-null id, since `isSameShop` dereferences `shop.id`.
   */
  private Shop shop;
  private final List<Product> products;

  public ShoppingCart(Shop shop, List<Product> producs) {
    this.shop = shop;
    this.products = new ArrayList<>();

    if (producs != null) {
      addProducts(producs);
    }
  }

  private void addProducts(List<Product> producs) {
    HashSet<String> set = new HashSet<>();
    for (Product product : producs) {
      // The first occurrence of an id wins. Example: a×2, a×5, b×0 becomes just a×2.
      if (!set.contains(product.id) && product.quantity > 0) {
        set.add(product.id);

        try {
          this.products.add(product.clone());
        } catch (CloneNotSupportedException err) {
          throw new IllegalStateException("Order.Product clone not supported");
        }
      }
    }
  }

  public String getShopId() {
    return shop.id;
  }

  public int getTotalQuantity() {
    int totalQuantity = 0;

    for (int i = 0; i < products.size(); i++) {
      totalQuantity += products.get(i).quantity;
    }

    return totalQuantity;
  }

  public boolean isSameShop(String shopId) {
    return shop.id.equals(shopId);
  }

  public boolean updateShop(Shop shop) {
    // The shop is replaced only when the ids match, so a cart never moves to another shop.
    boolean result = isSameShop(shop.id);

    if (result) {
      this.shop = shop;
    }

    return result;
  }

  public int getQuantityOfProduct(String productId) {
    int quantity = 0;

    for (Product product : products) {
      // Returns 0 for products not in the cart.
      if (TextUtils.equals(product.id, productId)) {
        quantity = product.quantity;
        break;
      }
    }

    return quantity;
  }

  public boolean isEmpty() {
    boolean isEmpty = true;

    for (Product product : products) {
      if (product.quantity > 0) {
        isEmpty = false;
        break;
      }
    }

    return isEmpty;
  }

  public double getSubtotal() {
    double subtotal = 0.0d;

    for (Product product : products) {
      // Example: price 2.5 with quantity 3 adds 7.5.
      subtotal += (product.price * product.quantity);
    }

    return subtotal;
  }

  public boolean changeProductQuantity(com.norvivik.solvelia.guide.model.Product product, int quantity) {
    return changeProductQuantity(new Product(product, quantity));
  }

  public boolean changeProductQuantity(Product newProduct) {
    boolean changed = true;

    Iterator<Product> iterator = products.iterator();
    while (iterator.hasNext()) {
      Product product = iterator.next();

      // A matching line whose new quantity is 0 or below is removed, and its quantity is still
      // updated, so the call returns true and notifies. Example: a×2 changed to a×0 drops the line
      // and returns true.
      if (TextUtils.equals(product.id, newProduct.id)) {
        if (newProduct.quantity <= 0) {
          iterator.remove();
        }

        if (product.quantity != newProduct.quantity) {
          product.quantity = newProduct.quantity;
          notifyChanged();
        } else {
          changed = false;
        }

        return changed;
      }
    }

    // An unknown product with a non-positive quantity is ignored. Otherwise a clone is appended,
    // so the caller's object stays separate from the cart.
    if (newProduct.quantity <= 0) {
      changed = false;
    } else {
      try {
        this.products.add(newProduct.clone());
      } catch (CloneNotSupportedException err) {
        throw new IllegalStateException("Order.Product clone not supported");
      }

      notifyChanged();
    }

    return changed;
  }

  /**
   * The constructor does not call this; only later edits notify the model.
   */
  private void notifyChanged() {
    model().shoppingCartChanged(this);
  }

  public Order toOrder() {
    int capacity = products.size();
    List<Product> products = new ArrayList<>(capacity);

    for (Product product : this.products) {
      try {
        // Clones, so editing the cart afterwards does not change the returned order.
        products.add(product.clone());
      } catch (CloneNotSupportedException err) {
        throw new IllegalStateException("Order.Product clone not supported");
      }
    }

    return new Order(shop, products);
  }

  public OrderRequest toOrderRequest(Delivery delivery) {
    int capacity = products.size();
    List<OrderRequest.Product> products = new ArrayList<>(capacity);

    for (Product product : this.products) {
      products.add(new OrderRequest.Product(product));
    }

    return new OrderRequest(shop.id, delivery, products);
  }

  public void clean() {
    // Notifies only when something was actually removed.
    if (!products.isEmpty()) {
      products.clear();
      notifyChanged();
    }
  }

  public Shop getShop() {
    return shop;
  }
}

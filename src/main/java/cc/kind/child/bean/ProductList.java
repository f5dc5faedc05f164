package cc.kind.child.bean;

/**
 * A row of the wallet's product list; no field of it is read.
 */
public class ProductList {
}

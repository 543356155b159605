package ru.vallera.setretailx.products.vo;

/**
 * A product as the action plugins see it.
 */
public class ProductVO_SF {
}

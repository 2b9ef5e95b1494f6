/*
 * Holds only a category name, which ProductConverter copies between product formats.
 */
package io.beltetra.adapter.model

/**
 * POJO for uniCenta category.
 */
class Category {
    String name
}

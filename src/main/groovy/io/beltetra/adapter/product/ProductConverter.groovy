/*
 * Maps products both ways between the belteTra Product and uniCenta's ProductInfoExt, copying name,
 * SKU/reference, barcode, barcode type, selling price and one category name. Only the first
 * belteTra category is carried over. Each direction catches any exception, logs it and yields null.
 */
package io.beltetra.adapter.product

import com.openbravo.pos.ticket.CategoryInfo
import com.openbravo.pos.ticket.ProductInfoExt

import io.beltetra.adapter.model.Category
import io.beltetra.adapter.model.Product

import groovy.util.logging.Slf4j
import org.springframework.stereotype.Component

@Component
@Slf4j
class ProductConverter {
	/**
	 * Converts a belteTra product to a uniCenta product.
	 * @param product belteTra product
	 * @return uniCenta data compatible ProductInfoExt, or null if the conversion fails
	 */
	ProductInfoExt fromProduct(Product product){
		try{
			// A missing selling price becomes 0, and the CategoryInfo gets null id, image and text
			// tip, and a null name when there are no categories.
			return new ProductInfoExt(
					name: product?.name,
					reference: product?.sku,
					code: product?.barcode,
					codetype: product?.barcodeType,
					priceSell: product?.sellingPrice ?: 0,
					// id, name, image, text tip, show name
					categoryInfo: new CategoryInfo(
							null,
							product?.categories?[0]?.name,
							null,
							null,
							true
					)
			)
		}catch(e){
			// Only the exception's string form is logged, not its stack trace.
			log.error "Unable to to convert belteTra Product to  uniCenta ProductInfoExt: {}", e.toString()
		}
	}

	/**
	 * Converts a uniCenta product to a belteTra product.
	 * @param productInfoExt uniCenta product
	 * @return belteTra product, or null if the conversion fails
	 */
	Product toProduct(ProductInfoExt productInfoExt){
		try {
			// getCategoryInfo() is not null-safe, so a null input or missing category info throws
			// here and ends as null.
			return new Product(
					name: productInfoExt?.name,
					sku: productInfoExt?.reference,
					barcode: productInfoExt?.code,
					barcodeType: productInfoExt?.codetype,
					sellingPrice: productInfoExt?.priceSell,
					categories: [new Category(name:productInfoExt?.getCategoryInfo().name)]
			)
		}catch(e){
			log.error "Unable to to convert uniCenta ProductInfoExt to a belteTra Product: {}", e
		}
	}
}

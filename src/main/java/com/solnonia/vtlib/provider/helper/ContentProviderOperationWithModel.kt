package com.solnonia.vtlib.provider.helper

import android.content.ContentProviderOperation
import com.solnonia.hos.model.IModel

/**
 * A batch operation together with the model it writes, so the model can take the id the batch
 * gives its row.
 */
class ContentProviderOperationWithModel(val operation: ContentProviderOperation, val model: IModel?)

/**
 * Keeps the order, so result i of the applied batch belongs to the model of element i.
 */
fun List<ContentProviderOperationWithModel>.toOperationArrayList(): ArrayList<ContentProviderOperation> =
    mapTo(ArrayList(size)) { it.operation }

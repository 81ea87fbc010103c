/*
 * Pairs an Int resource id with a URL string as a plain value holder.
 */
package com.evlezo.spdesigns.dokkancards.model

class IconUrl(
    val resID: Int,
    val url: String
){
}

/*
 * Bundles start and end PathBean with a mutable list of further PathBeans, each defaulting empty.
 */
package com.renrora.logisticsuser.bean

data class NetPathBean(
    var start: PathBean = PathBean(),
    var end: PathBean = PathBean(),
    var list: MutableList<PathBean> = mutableListOf()
)

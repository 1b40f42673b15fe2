package com.belnoren.fiftyfiltrtwo.data

import ja.burhanrashid52.photoeditor.PhotoFilter

/**
 * One entry of the editor's filter list: its thumbnail drawable id, the effect and its name.
 */
data class MyFilter(val image: Int, val filter: PhotoFilter, val name: String)

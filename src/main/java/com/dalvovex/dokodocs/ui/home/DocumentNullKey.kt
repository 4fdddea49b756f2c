package com.dalvovex.dokodocs.ui.home

// Default content type: every item maps to null.
val DocumentNullKey: (Any?) -> Nothing? = { null }

package obu.model

/** The card-reader settings MyAPP keeps for the test screen; its callers read no member of it. */
class ReaderConfig

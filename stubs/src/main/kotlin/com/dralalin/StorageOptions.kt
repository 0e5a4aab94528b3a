// Stand-in for the file-picker SDK's upload storage options (com.dralalin.StorageOptions), built by its Builder.
package com.dralalin

class StorageOptions private constructor(val location: String?, val region: String?, val access: String?) {
    class Builder {
        private var location: String? = null
        private var region: String? = null
        private var access: String? = null

        fun location(location: String) = apply { this.location = location }
        fun region(region: String) = apply { this.region = region }
        fun access(access: String) = apply { this.access = access }
        fun build() = StorageOptions(location, region, access)
    }
}

// Stand-in for the file-picker SDK's client configuration (com.dralalin.Config): the API key the picker is built with.
package com.dralalin

class Config(val apiKey: String)

package com.valtator.render.internal

import java.io.IOException

/**
 * Special IOException type that carries the status code of the http call that failed
 */
public class HttpException(message: String, public val statusCode: Int) : IOException(message)

/*
 * Open AppCompatActivity subclass that adds no behaviour of its own.
 */
package com.selnovia.mobile

import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity()

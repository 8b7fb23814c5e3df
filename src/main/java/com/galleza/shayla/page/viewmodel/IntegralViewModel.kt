/*
 * Adds nothing to BaseViewModel; the class is an empty subclass of it.
 */
package com.galleza.shayla.page.viewmodel

import com.galleza.shayla.base.BaseViewModel

class IntegralViewModel : BaseViewModel()

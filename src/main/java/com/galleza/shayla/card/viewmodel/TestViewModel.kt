/*
 * Empty view model that adds nothing beyond BaseViewModel.
 */
package com.galleza.shayla.card.viewmodel

import com.galleza.shayla.base.BaseViewModel

class TestViewModel :BaseViewModel(){
}

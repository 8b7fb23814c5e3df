/*
 * Suspending shorthand that calls getNewUserPackageInfo on a NewUserPackageService receiver.
 */
package com.galleza.shayla

import app.api.NewUserPackageService

suspend fun NewUserPackageService.requestNewUserPackageInfo() = getNewUserPackageInfo()

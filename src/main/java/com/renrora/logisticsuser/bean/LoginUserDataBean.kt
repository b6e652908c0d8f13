/*
 * Holds a logged-in user's token, name, account, type and ID as non-null strings.
 */
package com.renrora.logisticsuser.bean

data class LoginUserDataBean(
    var userToken: String,
    var userName: String,
    var userAccount: String,
    var userType: String,
    var userID: String
)

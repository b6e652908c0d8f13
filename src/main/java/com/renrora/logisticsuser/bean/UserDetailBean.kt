/*
 * Holds one user's profile as a single mutable record: personal details, identity-document images
 * and their URLs, company and legal-representative details, bank account data and a
 * completed-order count. It has no behaviour beyond what a Kotlin data class generates.
 */
package com.renrora.logisticsuser.bean

/**
 * Every parameter has a default, so the class also gets a no-argument JVM constructor, and callers
 * can name any subset of fields. Strings start empty. userType and userBanktype are the only
 * nullable fields and start as null. userSex and userAuth start at 1, userPerstate at 2 and
 * orderSuccess at 0. All fields are var and feed the generated equals and hashCode, so mutating an
 * instance used as a hash-map key or set element changes its hash and breaks lookup.
 */
data class UserDetailBean(
        var userId: String = "",  //会员id
        var userAccount: String = "", //账户名
        var userNickname: String = "",
        var userName: String = "",
        var userAddress: String = "",  //地址
        var userPhone: String = "",  //手机号
        var userCID: String = "",   //身份证
        var userFixed: String = "",
        var userProvince: String = "",
        var userCity: String = "",
        var userCounty: String = "",
        var userType: Int? = null,
        var userBanktype: Int? = null,
        var userBirthday: String = "",
        var userSex: Int = 1,
        var userEmail: String = "",
        var userPhoto: String = "",
        var userCardid: String = "",   //身份证号
        var userCardimg: String = "",  //身份证正面照
        var userCardimgUrl: String = "",  //身份证正面照Url
        var userCardbackimg: String = "",  //身份证反面照
        var userhandCardimg: String = "",  //手持身份证
        var userCardbackimgUrl: String = "",  //身份证反面照Url
        var userhandCardimgUrl: String = "",  //手持身份证Url
        var userOrgname: String = "",
        var userOrgshore: String = "",
        var userOrgoffseal: String = "",
        var userOrgbuslicense: String = "",
        var userOrgtype: String = "", //公司类型
        var userOrgtypeStr: String = "",
        var userOrgtradetype: String = "",
        var userOrgtradetypeStr: String = "",
        var userOrgfunds: String = "",
        var userOrgfixed: String = "",   //固定电话
        var userOrgfax: String = "",
        var userOrgtime: String = "",
        var userOrgterm: String = "",
        var userOrgcode: String = "",
        var userLegalname: String = "",   //法人姓名
        var userLegalphone: String = "",  //法人手机号
        var userLegalemail: String = "",
        var userLegalcardid: String = "",  //法人身份证号
        var userLegalimg: String = "",  //法人身份证正面照
        var userLegalimgUrl: String = "", //法人身份证正面照Url
        var userLegalbackimg: String = "",  //法人身份证反面照
        var userLegalbackimgUrl: String = "",   //法人身份证反面照Url
        var userPerstate: Int = 2,
        var userAuth: Int = 1,
        var userVerifyremark: String = "",   //认证的备注信息
        var bankID: String = "",    //银行卡ID
        var bankCarid: String = "",  //银行卡号
        var bankBranch: String = "",  //开户行
        var bankUsername: String = "",       //账户名
        var bankAddress: String = "",
        var userAgent: String = "",
        var orderSuccess: Int = 0     //完成订单数

)

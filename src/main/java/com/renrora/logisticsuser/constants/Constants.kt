/*
 * Collects the app's shared keys and codes as compile-time constants: the server base address,
 * storage keys with the SP_ prefix, request parameter names, screen-passing keys, push field
 * names, EventBus message codes and the user agreement text. Everything sits in one companion
 * object, so callers read each value as Constants.NAME. Nothing here holds state or runs logic, so
 * no call order applies. Several constants share a value, and several differ only by letter case.
 */
package com.renrora.logisticsuser.constants

/**
 * The class has no members outside its companion, so an instance of it carries nothing; all access
 * goes through the class name.
 */
class Constants {
    /**
     * Each const val is inlined at every use site, so a changed value reaches only code compiled
     * against the new value.
     */
    companion object {
        /**
         * 接口基地址
         */
        const val BASE_URL = "http://203.0.113.10:7002/"

        /**
         * sptoken异地登录id
         */
        const val SP_USER_TOKEN = "user_token"

        /**
         * sp保存的用户信息
         */
        const val SP_USER_DATA = "user_data"

        /**
         * Stored under its own key, apart from SP_USER_TOKEN and SP_USER_DATA, so none of the
         * three entries overwrites another.
         */
        const val SP_HISTORY_ADDRESS = "history_address"

        /**
         * These two codes, 1001 and 1002, sit below the EventBus codes further down, which start
         * at 10000, so no integer constant in this object repeats another.
         */
        const val NET_TOKEN_INVI_1 = 1001
        const val NET_TOKEN_INVI_2 = 1002

        /**
         * Holds the same string as INTENT_UUID, so both names address one entry in any container
         * that uses them together.
         */
        const val NET_UUID = "uuid"

        /**
         * 登录提交code
         */
        const val NET_CODE = "code"

        /**
         * 验证码
         */
        const val NET_VERIFY_CODE = "verifyCode"

        /**
         * Three verification keys carry different strings: verifyCode above, phoneCode here and
         * verificationCode further down. They are not interchangeable, so use the exact name an
         * endpoint expects.
         */
        const val NET_VERIFICATION_CODE = "phoneCode"

        /**
         * 旧密码
         */
        const val NET_OLD_PASSWORD = "oldPassword"

        const val NET_NEW_PHONE = "newPhone"

        const val NET_INPUT_PASSWORD = "inputPassword"
        /**
         * 账号
         */
        const val NET_ACCOUNT = "account"

        /**
         * 验证码
         */
        const val NET_VERFICATION_CODE = "verificationCode"

        /**
         * 传递手机号或移动后的手机号
         */
        const val NET_USER_PHONE = "phone"

        /**
         * 用户密码
         */
        const val NET_USERS_PASSWORD = "userPassword"

        /**
         * Keys are compared case-sensitively, so userPassword, passWord and password are three
         * distinct parameter names, not spellings of one name.
         */
        const val NET_USER_PASSWORD = "passWord"

        const val NET_PASS_WORD = "password"

        /**
         * 用户的CID
         */
        const val NET_USER_CID = "userCID"

        const val NET_USER_CLIENT = "userClient"

        /**
         * 分页相关
         */
        const val NET_CURRENT_PAGE = "currentPage"
        /**
         * This constant supplies only the parameter name; the page numbers and sizes come from
         * callers.
         */
        const val NET_PAGE_SIZE = "pageSize"

        /**
         * This generic key is "type", while NET_USER_TYPE below is a separate key with the value
         * userType.
         */
        const val NET_TYPE = "type"

        /**
         * 头像
         */
        const val NET_USER_PHOTO = "userPhoto"

        /**
         * 昵称
         */
        const val NET_USER_NICK_NAME = "userNickname"

        /**
         * 姓名
         */
        const val NET_USER_NAME = "userName"

        /**
         * 身份证信息
         */
        const val NET_USER_CARD_IMG = "userCardimg"

        /**
         * This is the back-side key next to NET_USER_CARD_IMG, and its mixed casing must match
         * exactly, because a changed letter produces a different key.
         */
        const val NET_USER_CARD_BACK_IMG = "userCardbackimg"

        const val NET_USER_SEX = "userSex"

        const val NET_USER_TYPE = "userType"

        const val NET_CHANGE = "change"

        const val NET_USER_CARD_ID = "userCardid"

        const val NET_IDENTIFICATION_ID = "identificationId"

        /**
         * It equals NET_UUID, so reading either constant gives "uuid".
         */
        const val INTENT_UUID = "uuid"

        const val PUSH_TYPE = "pushType"

        /**
         * The capital ID at the end of the value is part of the key and must match exactly.
         */
        const val PUSH_BIZ_ID = "pushBizID"

        const val NET_ADDRESS = "address"

        const val NET_START_ADDRESS = "startAddress"
        const val NET_END_ADDRESS = "endAddress"
        const val NET_DETAIL_ADDRESS = "detailAddress"
        /**
         * The start and end points have their own keys, NET_START_LONGITUDE_AND_LATITUDE and
         * NET_END_LONGITUDE_AND_LATITUDE. These constants do not define how the two coordinates
         * are combined in the value.
         */
        const val NET_LONGITUDE_AND_LATITUDE = "longitudeAndLatitude"

        const val INTENT_LATITUDE = "latitude"
        const val INTENT_LONGITUDE = "longitude"

        const val INTENT_TASK_ID = "taskId"

        const val NET_END_LONGITUDE_AND_LATITUDE = "endLongitudeAndLatitude"

        const val  NET_TRANSPORT_GOODS  = "transportGoods"

        const val  NET_RECEIVING_PARTY = "receivingParty"

        /**
         * Any change to the spelling of this value changes the key that is sent or read, not just
         * a label.
         */
        const val  NET_LIMIT_TRANST_COMPLETE_TIME = "limitTranstCompleTime"

        const val NET_MIN_TRANSPORT_NUMBER = "minTransportNumber"
        const val NET_TRANSPORT_REF_PRICE = "transportRefPrice"

        const val NET_START_TRANSPORT_TIME = "startTransportTime"
        const val NET_SENDER_PHONE = "senderPhone"

        const val NET_RECEIVER_PHONE = "receiverPhone"
        const val NET_REMARK = "remark"

        const val NET_END_DETAIL_ADDRESS = "endDetailAddress"

        const val NET_START_DETAIL_ADDRESS = "startDetailAddress"
        const val NET_START_LONGITUDE_AND_LATITUDE = "startLongitudeAndLatitude"

        /**
         * It equals INTENT_ORDER_ID further down. NET_DRIVER_ORDER_ID and NET_DEPIT_ORDER_ID are
         * separate keys with different values.
         */
        const val NET_ORDER_ID = "orderId"

        /**
         * 订单数据Bean
         */
        const val INTENT_ORDER_BEAN = "orderBean"

        const val NET_DRIVER_ORDER_ID = "driverOrderId"

        /**
         * 发货人
         */
        const val NET_SENDER = "sender"

        /**
         * 收货人
         */
        const val NET_RECEIVER = "receiver"

        /**
         * 总重量
         */
        const val NET_TOTAL_WEIGHT = "totalWeight"

        /**
         * 出货数量
         */
        const val NET_ORDER_OUT_NUM = "orderOutnum"

        /**
         * 余货
         */
        const val NET_RESIDUAL_WEIGHT = "residualWeight"

        /**
         * chooseDrivers, driverBean and addDriver are three distinct keys, so values stored under
         * them never collide.
         */
        const val INTENT_CHOOSE_DRIVERS = "chooseDrivers"

        /**
         * 传递司机Bean
         */
        const val INTENT_DRIVERS = "driverBean"

        const val INTENT_ADD_DRIVER = "addDriver"

        /**
         * 司机id列表
         */
        const val NET_DRIVER_IDS = "driverIds"

        /**
         * 订单id
         */
        const val INTENT_ORDER_ID = "orderId"

        const val INTENT_DELIVER_CARGO_DATA = "deliverCargoData"

        const val INTENT_LEAVE_ID = "leaveId"

        /**
         * 地址id
         */
        const val NET_ADDRESS_ID = "addressId"

        const val INTENT_COM_FROM_DRDERTAIL = "comFromOrderDetail"

        const val NET_CONDITION = "condition"

        /**
         * The value is depotOrderId, which is distinct from orderId and driverOrderId, so the
         * three order identifiers travel under separate names.
         */
        const val  NET_DEPIT_ORDER_ID = "depotOrderId"

        const val INTENT_CHOOSE_ADDRESS_IN_MAP = "chooseAddressInMap"
        const val INTENT_IS_ABOUT_US = "isAboutUs"

        const val NET_USER_DRIVER_ID = "userDriverId"

        /**
         * It differs from NET_END_TIME only by case, endtime versus endTime, so the two address
         * separate keys.
         */
        const val NET_END_TIMES = "endtime"

        const val NET_DAYS = "days"

        /**
         * The value driverId is distinct from userDriverId and from the plural driverIds above.
         */
        const val NET_DRIVER_ID = "driverId"

        const val INTENT_MATCH_ORDER_BEAN = "matchOrderBean"

        const val INTENT_SELECTED_DRIVER_LIST = "selectedDriverList"

        const val INTENT_CARGO_INFOR = "cargoInforBean"

        const val NET_END_TIME = "endTime"

        /**
         * EventBus 常量
         */
        // 只有一个地址
        const val EVENTBUS_LOCATION_ADDRESS = 10001

        // 有两个地址的
        const val EVENTBUS_SEARCH_ADDRESS = 10002

        /**
         * A receiver can tell messages apart only by these integers, so a new code must not reuse
         * any existing value. This one, 10000, sits just below the codes 10001 to 10005.
         */
        const val EVENTBUS_RETURN_MAP = 10000

        // 刷新收藏界面数据
        const val EVENTBUS_COLLECTION_ADDRESS = 10003

        // 历史地址
        const val EventBus_HISTORY_ADDRESS = 10004

        // 选择城市
        const val EVENTBUS_SEARCH_CITY = 10005

        // 刷新地址页面
        const val EVENTBUS_REFRESH_COLLECTION_ADDRESS = 70000

        // 刷新派单页面
        const val EVENTBUS_REFRESH_ORDER_DATA = 60000

        // 刷新我的信息
        const val EVENTBUS_REFRESH_USER_AUTH_2_DATA = 13000

        // 刷新我的信息
        const val EVENTBUS_REFRESH_USER_AUTH_4_DATA = 14000

        /**
         * The auth refresh codes are 12000 (this one, declared last), 13000 and 14000. The 2 and 4
         * variants carry the same comment but have different values.
         */
        const val EVENTBUS_REFRESH_USER_AUTH_3_DATA = 12000

        /**
         * 80000 sits among the refresh codes spaced ten thousand apart, alongside 60000, 70000 and
         * 90000.
         */
        const val EVENTBUS_REFRESH_DRIVER_DATA= 80000

        // 刷新运单详情
        const val EVENTBUS_REFRESH_ORDER_DETAIL = 90000

        // 传递、清除货物信息Bean
        const val EVENT_SEND_CARGO_INFORBEAN = 15000
        /**
         * The clear code, 15001, is one above the send code, 15000. The two must stay distinct for
         * a receiver to tell a send from a clear.
         */
        const val EVENT_CLEAN_CARGO_INFORBEAN = 15001

        // 用户协议
        const val AGREEMENT_STRING = "用户服务协议及隐私政策\n" +
                "\n" +
                "在此特别提醒您（用户）在注册成为用户之前，请认真阅读本《用户协议》（以下简称“协议”），确保您充分理解本协议中各条款。请您审慎阅读并选择接受或不接受本协议。您的注册、登录、使用等行为将视为对本协议的接受，并同意接受本协议各项条款的约束。本协议约定示例物流科技集团（以下简称“示例平台”）与用户之间关于“示例通”软件服务（以下简称“服务“）的权利义务。“用户”是指注册、登录、使用本服务的个人。本协议可由示例平台随时更新，更新后的协议条款一旦公布即代替原来的协议条款，恕不再另行通知，用户可在本APP中查阅最新版协议条款。在修改协议条款后，如果用户不接受修改后的条款，请立即停止使用示例通提供的服务，用户继续使用服务将被视为接受修改后的协议。 \n" +
                " \n" +
                "一、账号注册\n" +
                "1、用户在使用本服务前需要注册一个“示例通”账号。“示例通”账号应当使用手机号码绑定注册，请用户使用尚未与“示例通”账号绑定的手机号码，以及未被服务根据本协议封禁的手机号码注册“示例通”账号。服务可以根据用户需求或产品需要对账号注册和绑定的方式进行变更，而无须事先通知用户。 \n" +
                "2、用户注册时应当授权示例平台及使用其个人信息方可成功注册“示例通”账号。故用户完成注册即表明用户同意服务提取、公开及使用用户的信息。 \n" +
                "3、鉴于“示例通”账号的绑定注册方式，您同意服务在注册时将允许您的手机号码及手机设备识别码等信息用于注册。 \n" +
                "4、在用户注册及使用本服务时，示例通需要搜集能识别用户身份的个人信息以便服务可以在必要时联系用户，或为用户提供更好的使用体验。示例通搜集的信息包括但不限于用户的姓名、地址；示例通同意对这些信息的使用将受限于第三条用户个人隐私信息保护的约束。 \n" +
                " \n" +
                "二、用户个人隐私信息保护\n" +
                "1、如果示例平台发现或收到他人举报或投诉用户违反本协议约定的，示例平台有权不经通知随时对相关内容，包括但不限于用户资料、发贴记录进行审查、删除，并视情节轻重对违规账号处以包括但不限于警告、账号封禁 、设备封禁 、功能封禁 的处罚，且通知用户处理结果。 \n" +
                "2、因违反用户协议被封禁的用户，可以自行与示例平台联系。其中，被实施功能封禁的用户会在封禁期届满后自动恢复被封禁功能。被封禁用户可提交申诉，示例平台将对申诉进行审查，并自行合理判断决定是否变更处罚措施。 \n" +
                "3、用户理解并同意，示例平台有权依合理判断对违反有关法律法规或本协议规定的行为进行处罚，对违法违规的任何用户采取适当的法律行动，并依据法律法规保存有关信息向有关部门报告等，用户应承担由此而产生的一切法律责任。 \n" +
                "4、用户理解并同意，因用户违反本协议约定，导致或产生的任何第三方主张的任何索赔、要求或损失，包括合理的律师费，用户应当赔偿示例平台与合作公司、关联公司，并使之免受损害。 \n" +
                " \n" +
                "三、用户发布内容规范\n" +
                "1、本条所述内容是指用户使用服务的过程中所制作、上载、复制、发布、传播的任何内容，包括但不限于账号头像、名称、用户说明等注册信息及认证资料，或文字、语音、图片、视频、图文等发送、回复或自动回复消息和相关链接页面，以及其他使用账号或本服务所产生的内容。 \n" +
                "2、用户不得利用“示例通”账号或本服务制作、上载、复制、发布、传播如下法律、法规和政策禁止的内容： \n" +
                "(1) 反对宪法所确定的基本原则的； \n" +
                "(2) 危害国家安全，泄露国家秘密，颠覆国家政权，破坏国家统一的； \n" +
                "(3) 损害国家荣誉和利益的； \n" +
                "(4) 煽动民族仇恨、民族歧视，破坏民族团结的； \n" +
                "(5) 破坏国家宗教政策，宣扬邪教和封建迷信的； \n" +
                "(6) 散布谣言，扰乱社会秩序，破坏社会稳定的； \n" +
                "(7) 散布淫秽、色情、赌博、暴力、凶杀、恐怖或者教唆犯罪的； \n" +
                "(8) 侮辱或者诽谤他人，侵害他人合法权益的； \n" +
                "(9) 含有法律、行政法规禁止的其他内容的信息。 \n" +
                "3、用户不得利用“示例通”账号或本服务制作、上载、复制、发布、传播如下干扰“服务”正常运营，以及侵犯其他用户或第三方合法权益的内容： \n" +
                "(1) 含有任何性或性暗示的； \n" +
                "(2) 含有辱骂、恐吓、威胁内容的； \n" +
                "(3) 含有骚扰、垃圾广告、恶意信息、诱骗信息的； \n" +
                "(4) 涉及他人隐私、个人信息或资料的； \n" +
                "(5) 侵害他人名誉权、肖像权、知识产权、商业秘密等合法权利的； \n" +
                "(6) 含有其他干扰本服务正常运营和侵犯其他用户或第三方合法权益内容的信息。 \n" +
                " \n" +
                "四、使用规则\n" +
                "1、用户在本服务中或通过本服务所传送、发布的任何内容并不反映或代表，也不得被视为反映或代表示例平台的观点、立场或政策，示例平台对此不承担任何责任。 \n" +
                "2、用户不得利用“示例通”账号或本服务进行如下行为： \n" +
                "(1) 提交、发布虚假信息，或盗用他人头像或资料，冒充、利用他人名义的； \n" +
                "(2) 强制、诱导其他用户关注、点击链接页面或分享信息的； \n" +
                "(3) 虚构事实、隐瞒真相以误导、欺骗他人的； \n" +
                "(4) 利用技术手段批量建立虚假账号的； \n" +
                "(5) 利用“示例通”账号或本服务从事任何违法犯罪活动的； \n" +
                "(6) 制作、发布与以上行为相关的方法、工具，或对此类方法、工具进行运营或传播，无论这些行为是否为商业目的； \n" +
                "(7) 其他违反法律法规规定、侵犯其他用户合法权益、干扰“示例通”正常运营或服务未明示授权的行为。 \n" +
                "3、用户须对利用“示例通”账号或本服务传送信息的真实性、合法性、无害性、准确性、有效性等全权负责，与用户所传播的信息相关的任何法律责任由用户自行承担，与示例平台无关。 如因此给示例平台或第三方造成损害的，用户应当依法予以赔偿。 \n" +
                "4、示例通提供的服务中可能包括广告，用户同意在使用过程中显示示例通和第三方供应商、合作伙伴提供的广告。除法律法规明确规定外，用户应自行对依该广告信息进行的交易负责， 对用户因依该广告信息进行的交易或前述广告商提供的内容而遭受的损失或损害，示例平台不承担任何责任。 \n" +
                " \n" +
                "五、其他\n" +
                "1、示例平台郑重提醒用户注意本协议中免除示例平台责任和限制用户权利的条款，请用户仔细阅读，自主考虑风险。未成年人应在法定监护人的陪同下阅读本协议。 \n" +
                "2、本协议的效力、解释及纠纷的解决，适用于中华人民共和国法律。若用户和示例平台之间发生任何纠纷或争议，首先应友好协商解决，协商不成的，用户同意将纠纷或争议提交示例平台住所地有管辖权的人民法院管辖。 \n" +
                "3、本协议的任何条款无论因何种原因无效或不具可执行性，其余条款仍有效，对双方具有约束力。\n" +
                "\n" +
                "本《协议》版权由示例平台所有，示例平台保留一切对本《协议》解释的权利。\n" +
                "示例物流科技集团\n"

        // 通知点击
        const val NOTIFICATION_CLICKED = "notification_clicked"
    }
}

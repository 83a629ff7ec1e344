package com.dorronor.waimai.activity

import com.dorronor.common.utils.Api
import com.dorronor.waimai.TestServer
import org.junit.After
import org.junit.Before

/** Starts each test with the stand-in server seeded anew and the seed user logged in. */
abstract class LoggedInTest {
    @Before
    fun logIn() {
        TestServer.start()
        Api.TOKEN = "token-1"
    }

    @After
    fun logOut() {
        Api.TOKEN = null
    }
}

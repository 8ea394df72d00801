package com.briritra.toolbox.test

fun main() {
    // The lambda receives p1 and p2 in order, e.g. "result is {param1 , param2}".
    val result = lock("param1","param2") { str1, str2 ->
        "result is {$str1 , $str2}"
    }
    println(result)
}
// 实现方法
fun getResult(str1: String, str2: String): String {
    return "result is {$str1 , $str2}"
}

/**
 * @param p1 参数1
 * @param p2 参数2
 * @param method 对两个参数执行的操作
 */
fun lock(p1: String, p2: String, method: (p1: String, p2: String) -> String): String {
    return method(p1, p2)
}

/**
 * This overload with arguments is the JVM entry point; it only forwards to the overload without
 * arguments.
 */
fun main(ss: Array<String>) {
    main()
}

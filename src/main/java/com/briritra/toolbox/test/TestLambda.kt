/*
 * Calls twoAndThree with adding and multiplying lambdas, printing 5, 6 and 5; the array main only
 * delegates to the no-argument one.
 */
package com.briritra.toolbox.test.lambda

fun twoAndThree(operation: (Int,Int) ->Int) {
    val result = operation(2,3)
    println("The result is $result")
}

fun main(){
    twoAndThree { a, b ->
        a+b
    }

    twoAndThree ({a,b ->
        a*b
    })

    twoAndThree {a:Int,b:Int-> a+b }
}

fun main(ss: Array<String>) {
    main()
}

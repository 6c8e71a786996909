/*
 * Exposes one permission name string as a constant for other code to reference.
 */
package com.beltero;

public final class Manifest {
    public static final class permission {
        public static final String beltero=
                "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.beltero";
    }
}

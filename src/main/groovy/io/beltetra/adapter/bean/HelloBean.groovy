/*
 * Spring component that logs the message.hello property at info level.
 */
package io.beltetra.adapter.bean

import groovy.util.logging.Slf4j
import org.springframework.beans.factory.annotation.Value
import org.springframework.stereotype.Component

@Slf4j
@Component
class HelloBean {

    @Value('${message.hello}')
    String message

    void sayHello() {
        log.info(message)
    }
}

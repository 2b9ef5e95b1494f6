/*
 * JavaFX controller that Spring manages. When FXML initializes it, it logs the greeting and sets
 * the label text. It then binds the label to a background Task's message.
 */
package io.beltetra.adapter.controller

import groovy.util.logging.Slf4j

import io.beltetra.adapter.bean.HelloBean

import javafx.concurrent.Task
import javafx.fxml.FXML
import javafx.fxml.Initializable
import javafx.scene.control.Label

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Slf4j
@Component
class SampleController implements Initializable, Controller {

    @Autowired
    ScreensController controller

    @Autowired
    HelloBean helloBean

    @FXML
    public Label label

    @Override
    void initialize(URL url, ResourceBundle rb) {
        helloBean.sayHello()

        label.setText('belteTra : testing')

        // The loop runs once: it posts a single message and then sleeps one second.
        Task task = new Task<String>() {
            @Override
            protected String call() throws Exception {
                for (int i=0;i<1;i++) {
                    updateMessage('belteTra : testing :)')
                    Thread.sleep(1000)
                }
                return null
            }
        }

        // After binding, the label follows the task's message, which Task updates on the JavaFX
        // thread. A bound property rejects setText, so the earlier setText must come first.
        label.textProperty().bind(task.messageProperty())
        // A plain thread keeps the sleep off the UI thread.
        new Thread(task).start()
    }

    @Override
    void setScreenParent(ScreensController screenParent) {
        // This overwrites the ScreensController that was autowired.
        this.controller = screenParent
    }
}

package pis.bulkwhatsapp;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Accessibility service: in the messenger's window, pastes the clipboard (the text that
 * TemplateActivity has just put there) into the editable message field.
 */
public class AutoPaste extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if ("com.whatsapp".equals(String.valueOf(event.getPackageName()))) {
            pasteIntoEditable(getRootInActiveWindow());
        }
    }

    //finds the first editable node and pastes into it
    private boolean pasteIntoEditable(AccessibilityNodeInfo node) {
        if (node == null) {
            return false;
        }
        if (node.isEditable()) {
            node.performAction(AccessibilityNodeInfo.ACTION_PASTE);
            return true;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            if (pasteIntoEditable(node.getChild(i))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onInterrupt() {
    }
}

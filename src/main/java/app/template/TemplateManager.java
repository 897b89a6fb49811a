/*
 * A process-wide holder: setTemplate replaces the template, and getTemplate returns the latest
 * one, which is null again if null was set.
 */
package app.template;

import core.tool.model.QfqTemplate;

/**
 * Holds the app template once the server has delivered it (null before).
 */
public class TemplateManager {
    private static final TemplateManager INSTANCE = new TemplateManager();
    private QfqTemplate template;

    public static TemplateManager getInstance() {
        return INSTANCE;
    }

    public QfqTemplate getTemplate() {
        return template;
    }

    public void setTemplate(QfqTemplate template) {
        this.template = template;
    }
}

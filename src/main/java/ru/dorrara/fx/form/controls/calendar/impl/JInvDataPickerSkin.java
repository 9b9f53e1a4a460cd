/*
 * Skin for the calendar date picker that puts a panel above the month view. In that panel the user
 * picks a calendar type and then a concrete calendar, either a currency or a module. Day cells are
 * styled as holiday or weekend according to the selected calendar, with data from CalendarData.
 * Picking a type reloads the second combo box from CalendarData and selects its first item.
 * Picking a calendar makes the month redraw, so each cell asks CalendarData again. Opening the
 * popup is held back while the form's controller is in the WAIT state. In the popup, F9 is turned
 * into a synthetic Enter key release.
 */
package ru.dorrara.fx.form.controls.calendar.impl;

import javafx.scene.control.skin.DatePickerSkin;

import java.lang.invoke.MethodHandles;
import java.time.LocalDate;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBoxBase;
import javafx.scene.control.DateCell;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.Skin;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.dorrara.fx.form.StateEnum;
import ru.dorrara.fx.form.controls.JInvCalendar;
import ru.dorrara.fx.form.controls.combobox.JInvComboBoxSimple;
import ru.dorrara.utils.S;

public class JInvDataPickerSkin extends DatePickerSkin {

    private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    /**
     * Supplies the panel labels and the display names of CalendarTypeEnum.
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle("calendar");

    /**
     * True from one pulse after the popup is shown until it starts hiding; F9 is only turned into
     * Enter while it holds.
     */
    private boolean isShownAndInitialized = false;
    private VBox popupContent;
    private JInvComboBoxSimple<CalendarTypeEnum> cbCalendarType;
    private JInvComboBoxSimple cbCalendarTypeItem;
    private Label lbTypeItem;

    public JInvDataPickerSkin(DatePicker datePicker) {
        super(datePicker);

        // Handler registration is deferred to a later pulse; the getPopupContent call inside it
        // also builds the panel if no other call has built it yet.
        Platform.runLater(() -> {
            // The inner runLater sets the flag only after the current shown-event processing has
            // finished.
            datePicker.addEventHandler(ComboBoxBase.ON_SHOWN, e -> Platform.runLater(() -> {
                isShownAndInitialized = true;
            }));

            datePicker.addEventHandler(ComboBoxBase.ON_HIDING, (e) -> {
                isShownAndInitialized = false;
            });

            // A filter on the popup content, so it sees key releases before the calendar's own
            // handlers.
            getPopupContent().addEventFilter(KeyEvent.KEY_RELEASED, event -> {
                if (event.getCode() == KeyCode.F4 ) {
                    event.consume();
                }
                if(event.getCode() == KeyCode.F9) {
                   event.consume();
                    // Synthetic Enter release with no character and the text "pickAndClose", fired
                    // at whatever node has focus inside the popup.
                    KeyEvent newEvent =
                            new KeyEvent(
                                    KeyEvent.KEY_RELEASED,
                                    null,
                                    "pickAndClose",
                                    KeyCode.ENTER,
                                    false, false, false, false
                            );
                    Node focusOwner =  getPopupContent().getScene().getFocusOwner();
                   if( focusOwner != null && isShownAndInitialized) {
                        focusOwner.fireEvent(newEvent);
                   }
                }
            });
        });
        // Cells read cbCalendarTypeItem, which stays null until getPopupContent runs; the cell
        // code checks for that.
        datePicker.setDayCellFactory(new JInvCalendarCellFactory());
    }

    public boolean isPopupShown() {
        return getSkinnable().isShowing();
    }

    @Override
    protected void layoutChildren(double x, double y, double w, double h) {
        // When the picker is not editable, the layout width grows by the arrow button's width
        // minus one and the button is hidden, so the display fills its place; e.g. insets 4 + 4
        // and arrow 8 give w + 15.
        Region arrowButton = (Region) getSkinnable().lookup(".arrow-button");
        Region arrow = arrowButton == null ? null : (Region) arrowButton.lookup(".arrow");
        if (!this.getSkinnable().isEditable() && arrow != null) {
            double arrowWidth = this.snapSizeX(arrow.prefWidth(-1.0D));
            double arrowButtonWidth = arrowButton.snappedLeftInset() + arrowWidth + arrowButton.snappedRightInset();
            super.layoutChildren(x, y, w + arrowButtonWidth - 1.0D, h);
            arrowButton.setVisible(false);
        } else {
            super.layoutChildren(x, y, w, h);
        }
    }

    @Override
    public Node getPopupContent() {
        // Built once; later calls return the stored VBox.
        if(popupContent == null) {
            GridPane inversionPane = new GridPane();
            inversionPane.getStyleClass().add("calendar_inversion_content");
            Label lbType = new Label(bundle.getString("LABEL_CALENDAR_TYPE"));

            inversionPane.add(lbType, 0, 0); // add label row0  col0
            GridPane.setConstraints(lbType, 0,0,1,1, HPos.LEFT, VPos.CENTER, Priority.NEVER, Priority.NEVER);

            cbCalendarType = new JInvComboBoxSimple();
            cbCalendarType.setMaxWidth(Double.MAX_VALUE);
            inversionPane.add(
                    cbCalendarType,
                    1, 0); // add combo row0 col1
            GridPane.setConstraints(cbCalendarType, 1,0,1,1, HPos.LEFT, VPos.CENTER, Priority.ALWAYS, Priority.NEVER);


            cbCalendarType.setItems(FXCollections.observableArrayList(CalendarTypeEnum.values()));
            // Registered before the default type is set below, so the initial value already fills
            // the second combo box.
            cbCalendarType.valueProperty().addListener((observable, oldValue, newValue) -> {
                changeCalendarType(newValue);
            });
            lbTypeItem = new Label();
            inversionPane.add(lbTypeItem, 0, 1); // add label row1  col0
            GridPane.setConstraints(lbTypeItem, 0,1,1,1, HPos.LEFT, VPos.CENTER, Priority.NEVER, Priority.NEVER);

            cbCalendarTypeItem = new JInvComboBoxSimple();
            cbCalendarTypeItem.setMaxWidth(Double.MAX_VALUE);
            // The default item set below also fires this listener, but popupContent is still null
            // at that point, so decorateDays does nothing then.
            cbCalendarTypeItem.valueProperty().addListener((observable, oldValue, newValue) -> {
                decorateDays(newValue);
            });

            inversionPane.add(
                    cbCalendarTypeItem,
                    1, 1); // add combo row1 col1
            GridPane.setConstraints(cbCalendarTypeItem, 1,1,1,1, HPos.LEFT, VPos.CENTER, Priority.ALWAYS, Priority.NEVER);

            JInvCalendar calendarControl = (JInvCalendar)this.getSkinnable();
            // Sets the type from the control's default, which replaces the first-item selection
            // made by changeCalendarType with the default currency or module.
            cbCalendarType.setValue(calendarControl.getDefaultType().toType());

            // For MODULE and ADDITIONAL the default is a PModule built from the module id, and
            // only when that id is not empty.
            if(cbCalendarType.getValue() == CalendarTypeEnum.KERNEL) {
                // pCurrency selectionModel
                cbCalendarTypeItem.setValue(new PCurrency(calendarControl.getDefaultCurrency()));
            } else if(S.isNotNullOrEmpty(calendarControl.getDefaultModuleId())) {
                // pModule selection model
                cbCalendarTypeItem.setValue(new PModule(calendarControl.getDefaultModuleId()));
            }

            // The base skin's content is a VBox; the panel goes in at index 0 so it sits above the
            // month view. With features hidden the combo boxes still exist, so cells are still
            // styled with the default calendar.
            popupContent = (VBox)super.getPopupContent();
            if (!((JInvCalendar)this.getSkinnable()).isHideFeatures()) {
                popupContent.getChildren().add(0, inversionPane);
            }
        }

        return popupContent;
    }

    /**
     * Puts the label and item list for the chosen type, then selects the first item; that
     * selection triggers decorateDays.
     */
    private void changeCalendarType(CalendarTypeEnum newValue) {
        switch (newValue) {
            case KERNEL:
                lbTypeItem.setText(bundle.getString("CURRENCY"));
                cbCalendarTypeItem.setItems(CalendarData.INSTANCE().getCurrencyList());
                break;
            case MODULE:
                lbTypeItem.setText(bundle.getString("MODULE_LABEL"));
                cbCalendarTypeItem.setItems(CalendarData.INSTANCE().getModuleList());
                break;
            case ADDITIONAL:
                lbTypeItem.setText(bundle.getString("ADD_CALEND"));
                cbCalendarTypeItem.setItems(CalendarData.INSTANCE().getAdditionalList());
                break;
            default:
                break;
        }

        // Null when the matching CalendarData list was never loaded; in that case nothing is
        // selected.
        ObservableList items = cbCalendarTypeItem.getItems();

        if(items != null && !items.isEmpty()) {
            cbCalendarTypeItem.setSelectedValue(items.get(0));
        }
    }

    // Switches the month back and forth so that the day cells are redrawn
    private void decorateDays(Object newValue) {
        // Does nothing until the popup content is stored; after that it relies on the base skin's
        // month spinner and its two buttons.
        if(popupContent != null) {
            Node spinner = popupContent.lookup(".spinner");
            Button leftButton = (Button) spinner.lookup(".left-button");
            Button rightButton = (Button) spinner.lookup(".right-button");

            // Back, then forward: the view ends on the same month, but every day cell gets
            // updateItem again.
            leftButton.fire();
            rightButton.fire();
        }
    }

    @Override
    public void show() {
        // Only a JInvCalendar is shown; for any other control this method does nothing.
        if (getSkinnable() != null && getSkinnable() instanceof JInvCalendar){
            JInvCalendar calendar = (JInvCalendar) getSkinnable();

            // While the controller waits, a listener opens the popup on the first change to
            // ACTIVE; the recursive show() checks the state again.
            if(calendar.getController() != null && calendar.getController().getState().equals(StateEnum.WAIT) ) {
                calendar.getController().stateProperty().addListener(new ChangeListener<StateEnum>() {
                    // Keeps the listener from opening the popup a second time; the listener itself
                    // stays registered.
                    boolean triggeredOnce = false;

                    @Override
                    public void changed(ObservableValue<? extends StateEnum> observable,
                                        StateEnum oldValue, StateEnum newValue) {
                        if (triggeredOnce) {
                            return;
                        }

                        if (newValue.equals(StateEnum.ACTIVE)) {
                            show();
                            triggeredOnce = true;
                        }
                    }
                });
            } else {
                super.show();
            }
        }
    }

    /**
     * Maps one to one by name onto CalendarTypeEnum, which is what the combo box holds.
     */
    public enum CalendarTypeViewEnum {
        KERNEL,
        MODULE,
        ADDITIONAL;

        public CalendarTypeEnum toType() {
            switch (this) {
                case KERNEL:
                    return CalendarTypeEnum.KERNEL;
                case MODULE:
                    return CalendarTypeEnum.MODULE;
                case ADDITIONAL:
                    return CalendarTypeEnum.ADDITIONAL;
                default:
                    return null;
            }
        }
    }

    /**
     * toString gives the localized names shown in the type combo box.
     */
    public enum CalendarTypeEnum {
        KERNEL,
        MODULE,
        ADDITIONAL;

        @Override
        public String toString() {
            switch (this) {
                case KERNEL:
                    return bundle.getString("KERNEL");
                case MODULE:
                    return bundle.getString("MODULE");
                case ADDITIONAL:
                    return bundle.getString("ADDITIONAL");
                default:
                    return "CalendarTypeEnum{}";
            }
        }
    }



    private class JInvCalendarCellFactory implements Callback<DatePicker, DateCell> {
        @Override
        public DateCell call(final DatePicker param) {
            return new DateCell() {
                @Override
                protected Skin<?> createDefaultSkin() {
                    // The stylesheet that defines the holiday and weekend cell classes is attached
                    // when the cell's skin is created.
                    getStylesheets().add("css/general.css");
                    return super.createDefaultSkin();
                }

                @Override
                public void updateItem(LocalDate item, boolean empty) {
                    // Cells are reused for other dates, so old marks are removed before the new
                    // date is applied.
                    getStyleClass().remove("calendar_holiday_cell");
                    getStyleClass().remove("calendar_weekend_cell");

                    super.updateItem(item, empty);

                    // Only unselected, unfocused cells of an editable picker are styled, so
                    // selection and focus styling are not overridden.
                    if(cbCalendarTypeItem != null &&
                            !isSelected() &&
                            !isFocused() &&
                            param.isEditable()
                            ) {
                        Object selectedItem = cbCalendarTypeItem.getSelectionModel().getSelectedItem();
                        if (selectedItem != null) {
                            // The calendar code is the currency's ISO code or the module's code;
                            // any other item type leaves it null.
                            String key = null;
                            if(selectedItem instanceof PCurrency) {
                                PCurrency pojo = (PCurrency) cbCalendarTypeItem.getSelectionModel().getSelectedItem();
                                key = pojo.getCCURISO();
                            } else if(selectedItem instanceof PModule) {
                                PModule pojo = (PModule) cbCalendarTypeItem.getSelectionModel().getSelectedItem();
                                key = pojo.getCCODE();
                            }


                            // At most one query per month and code, since CalendarData caches
                            // month by month.
                            CellTypeEnum type = CalendarData.INSTANCE().getTypeCellForDateAndCalendar(item, key);
                            if(type != null) {
                                switch (type) {
                                    case HOLIDAY:
                                        getStyleClass().add("calendar_holiday_cell");
                                        break;
                                    case WEEKEND:
                                        getStyleClass().add("calendar_weekend_cell");
                                }
                            }
                        }
                    }
                }
            };
        }
    }
}

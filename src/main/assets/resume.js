/*
 * The functions the app calls on a resume template (BaseHtml.html .. BaseHtml3.html) after each
 * page load, as javascript:FN('arg', ...) URLs. Every argument arrives as a string.
 *
 * Rules they keep:
 * - They return nothing: a javascript: URL whose value is a string would replace the page.
 * - They ignore ids that are not on the page.
 * - Sections are the .section children of #sections, with ids section1, section2, ...; a list
 *   section holds .item elements whose data-sub attribute (subsection1, subsection2, ...) is
 *   unique only within that section.
 * - Text is set as text, never as HTML; line breaks show through white-space: pre-line.
 * - Colours, fonts, sizes and the margin go into one style element added after the template's
 *   own style, so they override its rules of the same selector: .hdr-bg / .hdr-fg / .hdr-bd take
 *   the top header colour as background / text / border colour, .acc-bg / .acc-fg / .acc-bd the
 *   section colour, and .acc-border the whole section border.
 * Plain ES5, for old WebViews.
 */
var RB = {
    rules: {},
    protos: null,

    css: function (key, text) {
        RB.rules[key] = text;
        var el = document.getElementById('rb-style');
        if (!el) {
            el = document.createElement('style');
            el.id = 'rb-style';
            (document.head || document.documentElement).appendChild(el);
        }
        var all = '';
        for (var k in RB.rules) {
            if (RB.rules.hasOwnProperty(k)) {
                all += RB.rules[k] + '\n';
            }
        }
        el.textContent = all;
    },

    str: function (v) {
        return v === undefined || v === null ? '' : String(v);
    },

    // The sections in document order.
    sections: function () {
        var box = document.getElementById('sections');
        var out = [];
        if (!box) {
            return out;
        }
        for (var i = 0; i < box.children.length; i++) {
            if (/(^|\s)section(\s|$)/.test(box.children[i].className)) {
                out.push(box.children[i]);
            }
        }
        return out;
    },

    section: function (id) {
        var list = RB.sections();
        for (var i = 0; i < list.length; i++) {
            if (list[i].id === RB.str(id)) {
                return list[i];
            }
        }
        return null;
    },

    first: function (root, cls) {
        return root ? root.querySelector('.' + cls) : null;
    },

    // The item box of a list section, made when missing.
    itemBox: function (sec) {
        var box = RB.first(sec, 'items');
        if (!box && sec) {
            box = document.createElement('div');
            box.className = 'items';
            sec.appendChild(box);
        }
        return box;
    },

    items: function (sec) {
        var box = RB.first(sec, 'items');
        var out = [];
        if (!box) {
            return out;
        }
        for (var i = 0; i < box.children.length; i++) {
            if (box.children[i].getAttribute('data-sub') !== null) {
                out.push(box.children[i]);
            }
        }
        return out;
    },

    item: function (secId, subId) {
        var list = RB.items(RB.section(secId));
        for (var i = 0; i < list.length; i++) {
            if (list[i].getAttribute('data-sub') === RB.str(subId)) {
                return list[i];
            }
        }
        return null;
    },

    setText: function (el, text) {
        if (el) {
            el.textContent = RB.str(text);
        }
    },

    // Content that can switch between a paragraph and bullets keeps its text in data-text.
    setContent: function (el, text) {
        if (el) {
            el.setAttribute('data-text', RB.str(text));
            el.textContent = RB.str(text);
        }
    },

    bullets: function (el, text) {
        if (!el) {
            return;
        }
        el.setAttribute('data-text', RB.str(text));
        el.textContent = '';
        var ul = document.createElement('ul');
        var lines = RB.str(text).split(/\r\n|\r|\n/);
        for (var i = 0; i < lines.length; i++) {
            var line = lines[i].replace(/^\s*[-*\u2022]\s*/, '').replace(/\s+$/, '');
            if (line) {
                var li = document.createElement('li');
                li.textContent = line;
                ul.appendChild(li);
            }
        }
        el.appendChild(ul);
    },

    plain: function (el) {
        if (el && el.getAttribute('data-text') !== null) {
            el.textContent = el.getAttribute('data-text');
        }
    },

    // Removes the node at position from and puts it at position to among the remaining nodes,
    // as java.util.List remove(from) then add(to, node) do. Other positions are ignored.
    move: function (list, from, to) {
        from = parseInt(from, 10);
        to = parseInt(to, 10);
        if (isNaN(from) || isNaN(to) || from < 0 || to < 0 || from >= list.length || to >= list.length) {
            return;
        }
        var node = list[from];
        var parent = node.parentNode;
        list.splice(from, 1);
        parent.removeChild(node);
        if (to >= list.length) {
            parent.appendChild(node);
        } else {
            parent.insertBefore(node, list[to]);
        }
    },

    // Blank copies of the template's own text section (section1), list section (section3) and
    // item, taken once the page is parsed, so that added ones look like the rest.
    capture: function () {
        if (RB.protos) {
            return;
        }
        var p = {text: null, list: null, item: null};
        var s1 = document.getElementById('section1');
        var s3 = document.getElementById('section3');
        if (s1) {
            p.text = s1.cloneNode(true);
            RB.setContent(RB.first(p.text, 'section-content'), '');
        }
        if (s3) {
            p.list = s3.cloneNode(true);
            var its = RB.items(p.list);
            if (its.length) {
                p.item = its[0].cloneNode(true);
                var fields = ['item-title', 'item-subtitle', 'item-period', 'item-content'];
                for (var f = 0; f < fields.length; f++) {
                    RB.setContent(RB.first(p.item, fields[f]), '');
                }
            }
            for (var i = 0; i < its.length; i++) {
                its[i].parentNode.removeChild(its[i]);
            }
        }
        RB.protos = p;
    },

    build: function (html) {
        var div = document.createElement('div');
        div.innerHTML = html;
        return div.firstChild;
    },

    newSection: function (kind, id, title) {
        RB.capture();
        var s = RB.protos[kind] ? RB.protos[kind].cloneNode(true)
            : RB.build(kind === 'list'
                ? '<div class="section"><h2 class="section-title"></h2><div class="items"></div></div>'
                : '<div class="section"><h2 class="section-title"></h2><div class="section-content"></div></div>');
        s.id = id;
        RB.setText(RB.first(s, 'section-title'), title);
        return s;
    },

    newItem: function (subId) {
        RB.capture();
        var it = RB.protos.item ? RB.protos.item.cloneNode(true)
            : RB.build('<div class="item"><div class="item-head"><span class="item-title"></span>'
                + '<span class="item-period"></span></div><div class="item-subtitle"></div>'
                + '<div class="item-content"></div></div>');
        it.setAttribute('data-sub', subId);
        return it;
    },

    addSection: function (kind, title, n) {
        var box = document.getElementById('sections');
        var id = 'section' + RB.str(n);
        if (!box || document.getElementById(id)) {
            return;
        }
        box.appendChild(RB.newSection(kind, id, title));
    },

    itemField: function (secId, subId, cls) {
        return RB.first(RB.item(secId, subId), cls);
    }
};

if (document.readyState === 'loading') {
    document.addEventListener('DOMContentLoaded', RB.capture);
} else {
    RB.capture();
}

/* ---- Cover letter and contact details ---- */

function toggleCoverLetter() {
    var el = document.getElementById('coverletter');
    if (el) {
        el.style.display = 'block';
    }
}

// ids: date, addressTo, body, nameCover, nameecover, addresscover, phonecover, emailcover
function changeCoverInnerHtml(id, text) {
    RB.setText(document.getElementById(RB.str(id)), text);
}

// ids: name, address, phone, email, nameSign
function replace(id, text) {
    RB.setText(document.getElementById(RB.str(id)), text);
}

/* ---- Sections ---- */

// A new single-text section with the DOM id 'section' + n.
function addSectionForForm(title, n) {
    RB.addSection('text', title, n);
}

// A new list section with the DOM id 'section' + n and no items yet.
function addSectionForForm2(title, n) {
    RB.addSection('list', title, n);
}

// from and to are 0-based positions among the sections, not section numbers.
function swapNode(from, to) {
    RB.move(RB.sections(), from, to);
}

function removeSection(id) {
    var s = RB.section(id);
    if (s) {
        s.parentNode.removeChild(s);
    }
}

function changeForm1Title(id, title) {
    RB.setText(RB.first(RB.section(id), 'section-title'), title);
}

function changeForm1Content(id, text) {
    RB.setContent(RB.first(RB.section(id), 'section-content'), text);
}

// One bullet per line of text.
function changeForm1ContentWithBullets(id, text) {
    RB.bullets(RB.first(RB.section(id), 'section-content'), text);
}

function changeForm1ContentWithOutBullets(id) {
    RB.plain(RB.first(RB.section(id), 'section-content'));
}

/* ---- Items of list sections ---- */

// Item n of section secId, placed after item prev when that exists, else at the end.
function addSubSectionInForm2(secId, n, prev) {
    var sec = RB.section(secId);
    var subId = 'subsection' + RB.str(n);
    if (!sec || RB.item(secId, subId)) {
        return;
    }
    var box = RB.itemBox(sec);
    var it = RB.newItem(subId);
    var after = RB.item(secId, 'subsection' + RB.str(prev));
    if (after) {
        box.insertBefore(it, after.nextSibling);
    } else {
        box.appendChild(it);
    }
}

function changeForm2SubSectionTitle(secId, subId, text) {
    RB.setText(RB.itemField(secId, subId, 'item-title'), text);
}

function changeForm2SubSectionSubTitle(secId, subId, text) {
    RB.setText(RB.itemField(secId, subId, 'item-subtitle'), text);
}

// The period arrives as 'from-to'.
function changeForm2SubSectionPeriod(secId, subId, text) {
    RB.setText(RB.itemField(secId, subId, 'item-period'), text);
}

function changeForm2SubSectionContent(secId, subId, text) {
    RB.setContent(RB.itemField(secId, subId, 'item-content'), text);
}

function changeForm2ContentWithBullets(secId, subId, text) {
    RB.bullets(RB.itemField(secId, subId, 'item-content'), text);
}

function changeForm2ContentWithOutBullets(secId, subId) {
    RB.plain(RB.itemField(secId, subId, 'item-content'));
}

function removeSubSection(secId, subId) {
    var it = RB.item(secId, subId);
    if (it) {
        it.parentNode.removeChild(it);
    }
}

// from and to are 0-based positions among the items of section secId.
function swapSubNode(secId, from, to) {
    RB.move(RB.items(RB.section(secId)), from, to);
}

/* ---- Look ---- */

function changeFont(name) {
    RB.css('font', 'body { font-family: "' + RB.str(name).replace(/["\\<>{}]/g, '') + '", serif; }');
}

function changeFontSize(px) {
    var n = parseFloat(px);
    if (!isNaN(n)) {
        RB.css('size', 'body { font-size: ' + n + 'px; }');
    }
}

// Section heading size. The second argument (the size divided by ten) is not needed here.
function changeFontSizeByClass(px, tenth) {
    var n = parseFloat(px);
    if (!isNaN(n)) {
        RB.css('title', '.section-title { font-size: ' + n + 'px; }');
    }
}

function changeMarginSize(px) {
    var n = parseFloat(px);
    if (!isNaN(n)) {
        RB.css('margin', '#page { padding: ' + n + 'px; }');
    }
}

function changeColorOfTopHeader(color) {
    var c = RB.str(color).replace(/[;{}<>]/g, '');
    RB.css('header', '.hdr-bg { background-color: ' + c + '; } .hdr-fg { color: ' + c + '; } .hdr-bd { border-color: ' + c + '; }');
}

// value is a colour, or (for BaseHtml3) a CSS border such as '6px solid  #22ABF9' whose last
// word is the colour. The second argument is always '1'.
function changeColorOfSection(value, which) {
    var v = RB.str(value).replace(/[;{}<>]/g, '').replace(/^\s+|\s+$/g, '');
    if (!v) {
        return;
    }
    var words = v.split(/\s+/);
    var c = words[words.length - 1];
    var border = words.length > 1 ? v : '6px solid ' + c;
    RB.css('section', '.acc-bg { background-color: ' + c + '; } .acc-fg { color: ' + c + '; } .acc-bd { border-color: ' + c + '; } .acc-border { border-left: ' + border + '; }');
}

// A data URI; its line breaks (from Base64.DEFAULT) are dropped.
function setSignatureImage(uri) {
    var img = document.getElementById('signature');
    if (img) {
        img.src = RB.str(uri).replace(/\s+/g, '');
        img.style.display = 'block';
    }
}

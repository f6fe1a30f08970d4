// Turns bare web addresses and email addresses in an HTML string into links.
// DescriptionView runs document.body.innerHTML = document.body.innerHTML.autoLink() after load.
// Text inside tags and inside existing <a> elements is left alone.
String.prototype.autoLink = function () {
    var urlPattern = /(^|[\s(>])((?:https?:\/\/|www\.)[^\s<>"')]+)/gi;
    var emailPattern = /(^|[\s(>])([A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\.[A-Za-z]{2,})/g;
    var parts = this.split(/(<a\b[\s\S]*?<\/a>|<[^>]+>)/i);
    for (var i = 0; i < parts.length; i++) {
        var part = parts[i];
        if (part.charAt(0) === '<') {
            continue;
        }
        part = part.replace(urlPattern, function (match, lead, url) {
            var href = url.indexOf('www.') === 0 ? 'http://' + url : url;
            return lead + '<a href="' + href + '">' + url + '</a>';
        });
        part = part.replace(emailPattern, function (match, lead, email) {
            return lead + '<a href="mailto:' + email + '">' + email + '</a>';
        });
        parts[i] = part;
    }
    return parts.join('');
};
